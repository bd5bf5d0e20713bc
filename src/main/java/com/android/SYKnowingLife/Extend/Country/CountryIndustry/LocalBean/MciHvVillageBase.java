/*
 * Holds one village for the village strip: its id, its name and the address of its title image.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.LocalBean;

/**
 * 村庄列表项
 */
public class MciHvVillageBase {
	private String FVID;
	private String FName;
	private String FTitleImgUrl;

	public String getFVID() {
		return FVID;
	}

	public String getFName() {
		return FName;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}
}
