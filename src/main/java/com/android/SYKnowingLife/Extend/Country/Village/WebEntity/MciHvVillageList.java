/*
 * One village row: id, name, title image URL, distance, follower count and tags, all exposed
 * read-only through getters.
 */
package com.android.SYKnowingLife.Extend.Country.Village.WebEntity;

import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvTag;

import java.util.List;

/**
 * 村庄列表项
 */
public class MciHvVillageList {
	private String FVID;
	private String FName;
	private String FTitleImgUrl;
	private double FDistance;// 距离（公里）
	private int FCollections;// 关注人数
	private List<MciHvTag> LTags;// 标签

	public String getFVID() {
		return FVID;
	}

	public String getFName() {
		return FName;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}

	public double getFDistance() {
		return FDistance;
	}

	public int getFCollections() {
		return FCollections;
	}

	/**
	 * Returns the stored list itself, which is null if no tags were set.
	 */
	public List<MciHvTag> getLTags() {
		return LTags;
	}
}
