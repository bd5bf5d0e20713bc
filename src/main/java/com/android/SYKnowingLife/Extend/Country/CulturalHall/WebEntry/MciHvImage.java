/*
 * Holds one image address; it is Serializable so it can be put into an Intent or a Bundle.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

import java.io.Serializable;

/**
 * 一张图片（地址）
 */
public class MciHvImage implements Serializable {
	private String Url;

	public String getUrl() {
		return Url;
	}
}
