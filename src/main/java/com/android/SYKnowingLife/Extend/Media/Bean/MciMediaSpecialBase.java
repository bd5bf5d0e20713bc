package com.android.SYKnowingLife.Extend.Media.Bean;

/**
 * A special series: its lead text and banner image.
 */
public class MciMediaSpecialBase {
	public String FMemo;
	private String FTitleImgUrl;

	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}
}
