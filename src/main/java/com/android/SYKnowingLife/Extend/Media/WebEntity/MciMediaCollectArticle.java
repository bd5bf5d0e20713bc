/*
 * Read-only record of an article the user has collected: the private fields have no setters, so
 * they are filled by reflection from a reply, and their names must match its keys.
 */
package com.android.SYKnowingLife.Extend.Media.WebEntity;

/**
 * An article the user has collected.
 */
public class MciMediaCollectArticle {
	private String FNID;
	private String FTitle;
	private String FSiteName;
	private int Collections;
	private int FStatusCode;

	public String getFNID() {
		return FNID;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFSiteName() {
		return FSiteName;
	}

	public int getCollections() {
		return Collections;
	}

	public int getFStatusCode() {
		return FStatusCode;
	}
}
