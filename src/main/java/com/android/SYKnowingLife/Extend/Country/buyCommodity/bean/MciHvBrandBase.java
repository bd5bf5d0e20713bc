/*
 * Root of the item chain, holding only the id; MciHvBrandItem extends it.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * 村品基本信息
 */
public class MciHvBrandBase {
	private String Id;

	public String getId() {
		return Id;
	}
}
