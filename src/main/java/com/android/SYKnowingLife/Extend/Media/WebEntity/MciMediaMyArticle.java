package com.android.SYKnowingLife.Extend.Media.WebEntity;

/**
 * An article the user has contributed. FStatusCode: 0 draft, 1 under review, 2 published,
 * 3 closed, 4 expired, 5 deleted, 6 not adopted.
 */
public class MciMediaMyArticle {
	private String FNID;
	private String FTitle;
	private String FCreateTime;
	private int FStatusCode;

	public String getFNID() {
		return FNID;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFCreateTime() {
		return FCreateTime;
	}

	public int getFStatusCode() {
		return FStatusCode;
	}
}
