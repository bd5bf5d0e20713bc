/*
 * Base row of the media lists, extended by MciMediaNoticeAndSpecialRow and MciMediaNoticeDetail,
 * and the row type that the list adapters handle. The fields have no setters and are filled by
 * reflection. MediaDBOperation saves rows by these field names as table columns.
 */
package com.android.SYKnowingLife.Extend.Media.WebEntity;

/**
 * One notice (article) of a media site's list.
 */
public class MciMediaNoticeRow {
	private String FNID;
	private String FTitle;
	private String FTitleImgUrl;
	private String FPubTime;
	private int FRemarkCount;
	private boolean FContentHasVideo;

	public String getFNID() {
		return FNID;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}

	public String getFPubTime() {
		return FPubTime;
	}

	public int getFRemarkCount() {
		return FRemarkCount;
	}

	/**
	 * The boolean getter uses the "get" prefix rather than "is".
	 */
	public boolean getFContentHasVideo() {
		return FContentHasVideo;
	}
}
