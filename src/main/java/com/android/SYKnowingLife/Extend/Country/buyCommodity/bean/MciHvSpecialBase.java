/*
 * A read-only specialty list entry holding the id, title, title image URL, village name and
 * collection count. MciHvSpecialDetail extends it with a collected flag and images.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * 特产（专栏）列表项
 */
public class MciHvSpecialBase {
	private String Id;
	private String FTitle;
	private String FTitleImgUrl;
	private String FVName;// 所属村庄
	private int FCollections;// 收藏数

	public String getId() {
		return Id;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}

	public String getFVName() {
		return FVName;
	}

	public int getFCollections() {
		return FCollections;
	}
}
