/*
 * Read-only record of one hotel rule: its id, its title and its information text.
 */
package com.android.SYKnowingLife.Extend.Hotel.bean;

/**
 * 民宿规则（出行规划、权益设计、主客互动、房屋介绍等）
 */
public class MciHotelRule {
	private String HRID;
	private String FTitle;
	private String FMInformation;

	public String getHRID() {
		return HRID;
	}

	public String getFTitle() {
		return FTitle;
	}

	public String getFMInformation() {
		return FMInformation;
	}
}
