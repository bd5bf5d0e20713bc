/*
 * The full product record. It extends the list item, which already holds the id, name, title image
 * and price, and adds stock, a collected flag, FVID and FVName, text content, a rich detail, an
 * image list and the delivery options. Every field is exposed only through a getter.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;

import java.util.List;

/**
 * 村品详情
 */
public class MciHvBrandDetail extends MciHvBrandItem {
	private int FStock;// 库存
	private boolean FIsCollect;
	private String FVID;
	private String FVName;
	private String FContent;
	private String FInformation;// 图文详情
	private List<MciHvImage> LImages;
	private List<MciFreightGroup> FreightGroups;// 配送方式

	public int getFStock() {
		return FStock;
	}

	public boolean isFIsCollect() {
		return FIsCollect;
	}

	public String getFVID() {
		return FVID;
	}

	public String getFVName() {
		return FVName;
	}

	public String getFContent() {
		return FContent;
	}

	public String getFInformation() {
		return FInformation;
	}

	public List<MciHvImage> getLImages() {
		return LImages;
	}

	public List<MciFreightGroup> getFreightGroups() {
		return FreightGroups;
	}
}
