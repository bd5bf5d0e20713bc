/*
 * Holds one recommended scenery topic, made up of a tag id, a title image and a tag name.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * 推荐风景专题（标签）
 */
public class MciHvRecommendedSceneryList {
	private String FTID;
	private String FTitleImg;
	private String ReTName;

	public String getFTID() {
		return FTID;
	}

	public String getFTitleImg() {
		return FTitleImg;
	}

	public String getReTName() {
		return ReTName;
	}
}
