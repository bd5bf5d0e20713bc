/*
 * Holds one activity address: its id, its region id and name, the address text and whether it is
 * the default address.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * 文化活动地址
 */
public class MciHvAddress {
	private String FAID;
	private String FRID;
	private String FAddress;
	private String ReRName;
	/**
	 * Marks the default address, and can be set locally through the setter.
	 */
	private boolean FIsDefault;

	public String getFAID() {
		return FAID;
	}

	public String getFRID() {
		return FRID;
	}

	public void setFRID(String fRID) {
		this.FRID = fRID;
	}

	public String getFAddress() {
		return FAddress;
	}

	public void setFAddress(String fAddress) {
		this.FAddress = fAddress;
	}

	public String getReRName() {
		return ReRName;
	}

	public void setReRName(String reRName) {
		this.ReRName = reRName;
	}

	public boolean isFIsDefault() {
		return FIsDefault;
	}

	public void setFIsDefault(boolean fIsDefault) {
		this.FIsDefault = fIsDefault;
	}
}
