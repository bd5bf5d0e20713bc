/*
 * Holds one article for the list and detail views.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * 致富经文章；列表只带标题图，详情另带正文、发布时间和是否关注
 */
public class MciHvRichQuickList {
	private String Id;
	private String FTitle;
	private String FTitleImg;
	private int FAttentionCount;
	private int FRemarkCount;
	private String FTagName;
	private String FContent;
	private String FPubTime;
	/**
	 * Mirrors the same field in CulturalHallInfo, where a value of 1 is read as already followed.
	 */
	private int IsAttented;

	public String getId() {
		return Id;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFTitleImg() {
		return FTitleImg;
	}

	public int getFAttentionCount() {
		return FAttentionCount;
	}

	public int getFRemarkCount() {
		return FRemarkCount;
	}

	public String getFTagName() {
		return FTagName;
	}

	public String getFContent() {
		return FContent;
	}

	public String getFPubTime() {
		return FPubTime;
	}

	public int getIsAttented() {
		return IsAttented;
	}
}
