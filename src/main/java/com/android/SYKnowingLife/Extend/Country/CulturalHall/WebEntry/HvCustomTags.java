/*
 * Holds one travel-note tag, with its id and name and a selection flag kept only on the device.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * 游记标签；select 只在本地标记选中
 */
public class HvCustomTags {
	private String FTID;
	private String FName;
	/**
	 * Not part of the server data as described above; the setter lets the screen toggle it.
	 */
	private boolean select;

	public String getFTID() {
		return FTID;
	}

	public void setFTID(String fTID) {
		this.FTID = fTID;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		this.FName = fName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean value) {
		this.select = value;
	}
}
