/*
 * Tenant record with id, name and ID card number, plus a local isSelect flag that the selection
 * list adapter reads to choose its check icon.
 */
package com.android.SYKnowingLife.Extend.Hotel.bean;

/**
 * 入住人
 */
public class MciHvTenantInfo {
	private String Id;
	private String FName;
	private String FIDCard;// 身份证号
	private boolean isSelect;

	public String getId() {
		return Id;
	}

	public String getFName() {
		return FName;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public String getFIDCard() {
		return FIDCard;
	}

	public void setFIDCard(String fIDCard) {
		FIDCard = fIDCard;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
