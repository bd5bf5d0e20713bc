/*
 * Holds one scenery or village tag, with its id and name and a selection flag kept only on the
 * device.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * 标签（风景、村庄）；select 只在本地标记选中
 */
public class MciHvTag {
	private String FTID;
	private String FName;
	private boolean select;

	public String getFTID() {
		return FTID;
	}

	public String getFName() {
		return FName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean value) {
		this.select = value;
	}
}
