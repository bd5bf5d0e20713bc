/*
 * Two strings per cover, the image URL and FNID, both read-only through getters.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

/**
 * 启动封面图（GetCoverPopularize）
 */
public class MciFaceAdItem {

	private String FImgUrl;
	private String FNID;

	public String getFImgUrl() {
		return FImgUrl;
	}

	public String getFNID() {
		return FNID;
	}
}
