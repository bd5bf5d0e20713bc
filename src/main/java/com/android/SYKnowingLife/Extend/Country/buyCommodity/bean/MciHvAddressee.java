/*
 * A serializable recipient record holding a name, phone, address and default flag, each with a
 * getter and a setter. MciHvAddressItem extends it with an address id, so both classes share these
 * four fields and their accessors.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

import java.io.Serializable;

/**
 * 收货人
 */
public class MciHvAddressee implements Serializable {
	private String FName;
	private String FPhone;
	private String FAddress;
	private boolean FIsDefault;

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public String getFPhone() {
		return FPhone;
	}

	public void setFPhone(String fPhone) {
		FPhone = fPhone;
	}

	public String getFAddress() {
		return FAddress;
	}

	public void setFAddress(String fAddress) {
		FAddress = fAddress;
	}

	public boolean isFIsDefault() {
		return FIsDefault;
	}

	public void setFIsDefault(boolean fIsDefault) {
		FIsDefault = fIsDefault;
	}
}
