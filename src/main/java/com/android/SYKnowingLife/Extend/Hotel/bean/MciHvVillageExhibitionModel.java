/*
 * Record for the hotel home screen that pairs a list of villages with a list of exhibitions.
 * Unlike the other hotel records it has setters, so both lists can be replaced after it is built.
 */
package com.android.SYKnowingLife.Extend.Hotel.bean;

import com.android.SYKnowingLife.Extend.Country.CountryIndustry.LocalBean.MciHvVillageBase;

import java.util.List;

/**
 * 民宿首页数据：村庄列表和专场列表
 */
public class MciHvVillageExhibitionModel {
	private List<MciHvVillageBase> LVillages;// 村庄
	private List<MciHvExhibitionBase> LSpecials;// 专场

	public List<MciHvVillageBase> getLVillages() {
		return LVillages;
	}

	public void setLVillages(List<MciHvVillageBase> lVillages) {
		LVillages = lVillages;
	}

	public List<MciHvExhibitionBase> getLSpecials() {
		return LSpecials;
	}

	public void setLSpecials(List<MciHvExhibitionBase> lSpecials) {
		LSpecials = lSpecials;
	}
}
