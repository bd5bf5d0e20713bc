/*
 * Holds a financial product's full details: title, summary, content, region name, phone number and
 * images.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

import java.util.List;

/**
 * 金融产品详情，整体交给详情页面显示
 */
public class MciHvFinancialInfo {
	private String Id;
	private String FTitle;
	private String FSummary;
	private String FContent;
	private String ReRName;
	private String FTel;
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

	public String getFContent() {
		return FContent;
	}

	public String getReRName() {
		return ReRName;
	}

	public String getFTel() {
		return FTel;
	}

	public List<MciHvImage> getImages() {
		return Images;
	}
}
