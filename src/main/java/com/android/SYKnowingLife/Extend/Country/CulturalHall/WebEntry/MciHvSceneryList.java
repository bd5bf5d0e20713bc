/*
 * Holds one scenery post as listed. Besides the getters it carries setters for content and tags,
 * so the screen can replace those two values locally after loading.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

import java.util.List;

/**
 * 风景列表项
 */
public class MciHvSceneryList {
	private String Id;
	private int FUID;
	private String FTitle;
	private String FPubTime;
	private String FContent;
	private String FTitleImg;
	/**
	 * A count sent with the post; it does not come from counting a local image list.
	 */
	private int FImgCount;
	private int FAttentionCount;
	private int FRemarkCount;
	/**
	 * An int, not a boolean, like the matching flags in the other entities.
	 */
	private int IsAttented;
	private List<MciHvTag> FTags;

	public String getId() {
		return Id;
	}

	public int getFUID() {
		return FUID;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFPubTime() {
		return FPubTime;
	}

	public String getFContent() {
		return FContent;
	}

	public void setFContent(String fContent) {
		this.FContent = fContent;
	}

	public String getFTitleImg() {
		return FTitleImg;
	}

	public int getFImgCount() {
		return FImgCount;
	}

	public int getFAttentionCount() {
		return FAttentionCount;
	}

	public int getFRemarkCount() {
		return FRemarkCount;
	}

	public int getIsAttented() {
		return IsAttented;
	}

	public List<MciHvTag> getFTags() {
		return FTags;
	}

	public void setFTags(List<MciHvTag> fTags) {
		this.FTags = fTags;
	}
}
