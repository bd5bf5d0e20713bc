/*
 * Holds a village's name, title image URL and tag list for the list header; the fields have only
 * getters and no setters.
 */
package com.android.SYKnowingLife.Extend.Country.Village.WebEntity;

import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvTag;

import java.util.List;

/**
 * 村庄信息（村品列表页头部）
 */
public class MciHvVillageItem {
	private String FName;
	private String FTitleImgUrl;
	private List<MciHvTag> LTags;

	public String getFName() {
		return FName;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}

	public List<MciHvTag> getLTags() {
		return LTags;
	}
}
