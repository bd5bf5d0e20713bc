/*
 * A read-only tour-note list row holding the title, cover image, tag, publisher, distance and the
 * attention and remark counts. The class has no setters, so its fields get values only from
 * outside its own code.
 */
package com.android.SYKnowingLife.Extend.Country.xyrecommend.bean;

/**
 * 游记列表项
 */
public class MciHvTourList {
	private String Id;
	private String FTitle;
	private String FTitleImg;
	private String FTagName;
	private String ReRName;// 发布者
	/**
	 * Kept as text, so a caller must parse it before any numeric use and handle a null or
	 * non-numeric value.
	 */
	private String FDistance;// 距离（公里），如 "3.5"
	private int FAttentionCount;
	private int FRemarkCount;

	public String getId() {
		return Id;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFTitleImg() {
		return FTitleImg;
	}

	public String getFTagName() {
		return FTagName;
	}

	public String getReRName() {
		return ReRName;
	}

	public String getFDistance() {
		return FDistance;
	}

	public int getFAttentionCount() {
		return FAttentionCount;
	}

	public int getFRemarkCount() {
		return FRemarkCount;
	}
}
