/*
 * Full hotel record that adds to the list item a description, village id and address, merchant
 * phone, review count, collect flag, image list and rule list. HotelDetailsActivity reads it to
 * fill its screen and checks the image and rule lists for null before using them.
 */
package com.android.SYKnowingLife.Extend.Hotel.bean;

import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;

import java.util.List;

/**
 * 民宿详情
 */
public class MciHvHotelDetail extends MciHvHotelItem {
	private String FContent;// 房屋介绍
	private String FVID;
	private String FVAddress;
	private String FPhone;// 商家电话
	private int FRemarkCount;
	private boolean FIsCollect;
	private List<MciHvImage> LImages;// 图集
	private List<MciHotelRule> LHotelRuleAbout;// 规则

	public String getFContent() {
		return FContent;
	}

	public String getFVID() {
		return FVID;
	}

	public String getFVAddress() {
		return FVAddress;
	}

	public String getFPhone() {
		return FPhone;
	}

	public int getFRemarkCount() {
		return FRemarkCount;
	}

	public boolean isFIsCollect() {
		return FIsCollect;
	}

	public List<MciHvImage> getLImages() {
		return LImages;
	}

	public List<MciHotelRule> getLHotelRuleAbout() {
		return LHotelRuleAbout;
	}
}
