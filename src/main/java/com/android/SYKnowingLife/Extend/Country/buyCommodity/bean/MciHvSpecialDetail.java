/*
 * Extends the specialty list entry with a collected flag and an image list, both read-only.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;

import java.util.List;

/**
 * 特产详情，整体交给页面 hv_special.html 显示
 */
public class MciHvSpecialDetail extends MciHvSpecialBase {
	private boolean FIsCollect;
	private List<MciHvImage> LImages;

	public boolean isFIsCollect() {
		return FIsCollect;
	}

	public List<MciHvImage> getLImages() {
		return LImages;
	}
}
