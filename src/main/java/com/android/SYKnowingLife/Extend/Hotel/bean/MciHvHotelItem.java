/*
 * Hotel list entry that adds a name, title image URL, nightly price, village name and room type to
 * the inherited id.
 */
package com.android.SYKnowingLife.Extend.Hotel.bean;

/**
 * 民宿列表项
 */
public class MciHvHotelItem extends MciHvHotelBase {
	private String FName;// 民宿名称
	private String FTitleImgUrl;
	/**
	 * A float, so totals built from it, such as price times nights times rooms, are floats too.
	 */
	private float FPrice;// 每晚价格
	private String FVName;// 所在村庄
	private String FTName;// 房屋类型

	public String getFName() {
		return FName;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}

	public float getFPrice() {
		return FPrice;
	}

	public String getFVName() {
		return FVName;
	}

	public String getFTName() {
		return FTName;
	}
}
