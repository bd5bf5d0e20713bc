/*
 * Read-only record for an exhibition's detail: title, content, title image, the name and id of the
 * village it belongs to, the hotel total and a list of hotel items.
 */
package com.android.SYKnowingLife.Extend.Hotel.bean;

import java.util.List;

/**
 * 民宿专场详情：专场信息、所属村庄和一页民宿
 */
public class MciHvExhibitionDetail {
	private String FTitle;
	private String FContent;
	private String FTitleImgUrl;
	private String FVName;// 村庄名称
	private String FVID;// 村庄id
	private int FHotelCount;// 民宿总数
	private List<MciHvHotelItem> LHotels;

	public String getFTitle() {
		return FTitle;
	}

	public String getFContent() {
		return FContent;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}

	public String getFVName() {
		return FVName;
	}

	public String getFVID() {
		return FVID;
	}

	public int getFHotelCount() {
		return FHotelCount;
	}

	public List<MciHvHotelItem> getLHotels() {
		return LHotels;
	}
}
