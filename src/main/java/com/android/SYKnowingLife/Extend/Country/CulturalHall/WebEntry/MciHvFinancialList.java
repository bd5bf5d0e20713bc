/*
 * Holds one financial product list row: id, title, summary, region name and images.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

import java.util.List;

/**
 * 金融产品列表项
 */
public class MciHvFinancialList {
	private String Id;
	private String FTitle;
	private String FSummary;
	private String ReRName;
	private List<MciHvImage> Images;

	public String getId() {
		return Id;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFSummary() {
		return FSummary;
	}

	public String getReRName() {
		return ReRName;
	}

	public List<MciHvImage> getImages() {
		return Images;
	}
}
