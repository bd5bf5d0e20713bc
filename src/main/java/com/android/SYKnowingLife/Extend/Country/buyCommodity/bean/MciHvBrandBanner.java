package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * A banner slide (Product/GetHvRecommendBrandList). FRType 0 opens the product detail by Id, 1 the
 * web page UrlOrTXId, 2 the video whose id is UrlOrTXId.
 */
public class MciHvBrandBanner {
	private String Id;
	private int FRType;
	private String UrlOrTXId;
	private String FTitleImgUrl;
	private String FName;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public int getFRType() {
		return FRType;
	}

	public void setFRType(int fRType) {
		FRType = fRType;
	}

	public String getUrlOrTXId() {
		return UrlOrTXId;
	}

	public void setUrlOrTXId(String urlOrTXId) {
		UrlOrTXId = urlOrTXId;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}

	public void setFTitleImgUrl(String fTitleImgUrl) {
		FTitleImgUrl = fTitleImgUrl;
	}

	public String getFName() {
		return FName;
	}
}
