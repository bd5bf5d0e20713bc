/*
 * Holds title-bar settings: a title, right-side content, a mid type and mid content. Only title
 * and right content have setters. The mid fields have getters only, so nothing in this class
 * assigns them.
 */
package com.android.SYKnowingLife.Extend.Country.webBean;

/**
 * Title bar set up by a web page through Navigator.NavigatorInit(json).
 */
public class initPar {
	private String title;
	private String rightContent;
	private int midType;
	private String midContent;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getrightContent() {
		return rightContent;
	}

	public void setrightContent(String rightContent) {
		this.rightContent = rightContent;
	}

	/**
	 * Returns the int as stored, despite the "is" prefix.
	 */
	public int ismidType() {
		return midType;
	}

	public String getmidContent() {
		return midContent;
	}
}
