/*
 * Carries one entry of the page data: a list of villages and a list of specials. The list adapter
 * expects entry 0 to fill only the villages and entry 1 to fill only the specials.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.LocalBean;

import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvSpecialBase;

import java.util.List;

/**
 * 淘乡味首页数据：村庄列表和特产列表
 */
public class MciHvVillageSpecialModel {
	private List<MciHvVillageBase> LVillages;
	/**
	 * Either list may be null after loading; the adapter replaces a missing specials list before
	 * appending a further page.
	 */
	private List<MciHvSpecialBase> LSpecials;

	public List<MciHvVillageBase> getLVillages() {
		return LVillages;
	}

	public void setLVillages(List<MciHvVillageBase> lVillages) {
		LVillages = lVillages;
	}

	public List<MciHvSpecialBase> getLSpecials() {
		return LSpecials;
	}

	public void setLSpecials(List<MciHvSpecialBase> lSpecials) {
		LSpecials = lSpecials;
	}
}
