/*
 * Holds scenery details: an image list, content text, and the id FBID under which comments belong.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

import java.util.List;

/**
 * 风景详情；FBID 为评论所属的编号
 */
public class MciHvSceneryInfo {
	private List<MciHvImage> FImgData;
	private String FContent;
	private String FBID;

	public List<MciHvImage> getFImgData() {
		return FImgData;
	}

	public String getFContent() {
		return FContent;
	}

	public String getFBID() {
		return FBID;
	}
}
