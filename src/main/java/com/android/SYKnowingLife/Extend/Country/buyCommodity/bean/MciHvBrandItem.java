/*
 * A list entry that adds a name, a title image URL and a float price to the inherited id;
 * MciHvBrandDetail extends it further.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * 村品列表项
 */
public class MciHvBrandItem extends MciHvBrandBase {
	private String FName;
	private String FTitleImgUrl;
	private float FPrice;

	public String getFName() {
		return FName;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}

	public float getFPrice() {
		return FPrice;
	}
}
