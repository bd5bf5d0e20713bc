/*
 * Holds one mutual-help entry as parsed from the service response, exposed read-only through
 * getters.
 */
package com.android.SYKnowingLife.Extend.Country.BusySeason.bean;

/**
 * 邻里帮互助信息
 */
public class MciHvBusyMutualList {
	/**
	 * Parsed with a Gson TypeToken, and Gson matches JSON keys to field names by default, so
	 * renaming a field stops it from being filled.
	 */
	private String Id;
	private String FUserName;
	private String FTitle;
	private String FContent;
	private String FTel;
	private String FCreateTime;
	private int FCommentCount;

	public String getFUserName() {
		return FUserName;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFContent() {
		return FContent;
	}

	public String getFTel() {
		return FTel;
	}

	public String getFCreateTime() {
		return FCreateTime;
	}

	public int getFCommentCount() {
		return FCommentCount;
	}
}
