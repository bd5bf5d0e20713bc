/*
 * A read-only delivery option holding an id, a display name and a fee stored as a float.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * 配送方式及运费
 */
public class MciFreightGroup {
	private String FREID;
	private String FName;
	private float FMoney;

	public String getFREID() {
		return FREID;
	}

	public String getFName() {
		return FName;
	}

	public float getFMoney() {
		return FMoney;
	}
}
