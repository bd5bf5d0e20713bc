/*
 * Holds one carousel entry for financial products: its id, image address and summary.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * 金融产品轮播图
 */
public class MciHvFinancialAdList {
	private String Id;
	private String FImageUrl;
	private String FSummary;

	public String getId() {
		return Id;
	}

	public String getFImageUrl() {
		return FImageUrl;
	}

	public String getFSummary() {
		return FSummary;
	}
}
