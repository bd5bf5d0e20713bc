/*
 * Read-only record for one exhibition entry, holding an id, a title, a title image URL and a hotel
 * count, with getters and no setters.
 */
package com.android.SYKnowingLife.Extend.Hotel.bean;

/**
 * 民宿专场列表项
 */
public class MciHvExhibitionBase {
	private String Id;
	private String FTitle;// 专场标题
	private String FTitleImgUrl;// 专场图片
	private int FHotelCount;// 民宿数量

	public String getId() {
		return Id;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}

	public int getFHotelCount() {
		return FHotelCount;
	}
}
