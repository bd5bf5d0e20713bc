package com.android.SYKnowingLife.Extend.Media.WebEntity;

/**
 * A headline of a site's column, shown in the banner.
 */
public class MciMediaNoticeAd {
	private String FNID;
	private String FTitle;
	private String FTitleImgUrl;
	private String FSCode;
	private String FSCID;

	public String getFNID() {
		return FNID;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}
}
