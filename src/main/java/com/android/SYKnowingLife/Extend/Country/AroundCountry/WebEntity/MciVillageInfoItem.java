/*
 * Plain data holder for one village information entry, with every field a string. The list adapter
 * reads its title, image URL, publisher name, publish time and FNID.
 */
package com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity;

public class MciVillageInfoItem {
	private String FVID;
	/**
	 * Joined with the user id, it forms the key of this entry's read flag.
	 */
	private String FNID;
	private String FSCID;
	private String FTitle;	
	
	/**
	 * Null or empty selects the image-less row layout in the adapter.
	 */
	private String FTitleImgUrl;
	/**
	 * Kept as text and formatted for display by DateUtil.getShortTimeForDate.
	 */
	private String FPubTime;
	private String FPubName;
	
	public String getFVID() {
		return FVID;
	}

	public void setFVID(String fVID) {
		FVID = fVID;
	}

	public String getFNID() {
		return FNID;
	}

	public void setFNID(String fNID) {
		FNID = fNID;
	}


	public String getFSCID() {
		return FSCID;
	}

	public void setFSCID(String fSCID) {
		FSCID = fSCID;
	}

	public String getFTitle() {
		return FTitle;
	}

	public void setFTitle(String fTitle) {
		FTitle = fTitle;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}

	public void setFTitleImgUrl(String fTitleImgUrl) {
		FTitleImgUrl = fTitleImgUrl;
	}

	public String getFPubTime() {
		return FPubTime;
	}

	public void setFPubTime(String fPubTime) {
		FPubTime = fPubTime;
	}

	public String getFPubName() {
		return FPubName;
	}

	public void setFPubName(String fPubName) {
		FPubName = fPubName;
	}

	
	
}
