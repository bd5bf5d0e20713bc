/*
 * Holds one site's code, name, memo, head image URL, subscription flag and type. Only the
 * subscription flag has a setter, so a screen can flip it in place after a book or unbook request
 * succeeds.
 */
package com.android.SYKnowingLife.Extend.Media.WebEntity;

/**
 * A site that can be subscribed, with the user's subscription state.
 */
public class MciNoticeSite {
	private String FSCode;
	private String FName;
	private String FMemo;
	private String FHeadURL;
	private boolean FIsBook;
	/**
	 * Sent as the "type" parameter of the PostNoticeSiteBook request.
	 */
	private int FSiteType;

	public String getFSCode() {
		return FSCode;
	}

	public String getFName() {
		return FName;
	}

	public String getFMemo() {
		return FMemo;
	}

	public String getFHeadURL() {
		return FHeadURL;
	}

	public boolean isFIsBook() {
		return FIsBook;
	}

	public void setFIsBook(boolean fIsBook) {
		FIsBook = fIsBook;
	}

	public int getFSiteType() {
		return FSiteType;
	}
}
