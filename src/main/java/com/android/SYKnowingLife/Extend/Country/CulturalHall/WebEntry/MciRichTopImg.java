/*
 * Holds one carousel slide: the id of its article, its image and its title.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * 致富经轮播图；FBID 为所指文章
 */
public class MciRichTopImg {
	private String FBID;
	private MciHvImage HvImage;
	private String FTitle;

	public String getFBID() {
		return FBID;
	}

	public MciHvImage getHvImage() {
		return HvImage;
	}

	public String getFTitle() {
		return FTitle;
	}
}
