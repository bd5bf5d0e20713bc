/*
 * Base record that holds only the hotel id, which MciHvHotelItem and, through it, MciHvHotelDetail
 * inherit.
 */
package com.android.SYKnowingLife.Extend.Hotel.bean;

/**
 * 民宿基本信息
 */
public class MciHvHotelBase {
	private String Id;

	public String getId() {
		return Id;
	}
}
