/*
 * Adds a settable address id, FAID, to the name, phone, address and default flag it inherits.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class MciHvAddressItem extends MciHvAddressee implements Serializable {
	private String FAID;

	public String getFAID() {
		return FAID;
	}

	public void setFAID(String fAID) {
		FAID = fAID;
	}
}
