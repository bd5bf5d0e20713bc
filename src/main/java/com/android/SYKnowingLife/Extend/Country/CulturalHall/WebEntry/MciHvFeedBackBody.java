/*
 * Holds a feedback message, made up of an int type code and its text content.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * 意见反馈内容
 */
public class MciHvFeedBackBody {
	private int FTypeCode;
	private String FContent;

	public int getFTypeCode() {
		return FTypeCode;
	}

	public void setFTypeCode(int fTypeCode) {
		this.FTypeCode = fTypeCode;
	}

	public String getFContent() {
		return FContent;
	}

	public void setFContent(String fContent) {
		this.FContent = fContent;
	}
}
