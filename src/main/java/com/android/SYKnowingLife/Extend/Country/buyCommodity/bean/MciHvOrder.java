/*
 * An order to submit, filled only through setters. It links an address, a product and a delivery
 * option by id. It also carries the booker's name and phone, the quantity, a remark and an integer
 * type.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * 村品订单（提交）
 */
public class MciHvOrder {
	private String FAID;// 收货地址
	private String FBID;// 村品
	private String FREID;// 配送方式
	private String FBookName;
	private String FBookPhone;
	private int FCount;
	private String FRmark;
	private int FType;

	public void setFAID(String fAID) {
		FAID = fAID;
	}

	public void setFBID(String fBID) {
		FBID = fBID;
	}

	public void setFREID(String fREID) {
		FREID = fREID;
	}

	public void setFBookName(String fBookName) {
		FBookName = fBookName;
	}

	public void setFBookPhone(String fBookPhone) {
		FBookPhone = fBookPhone;
	}

	public void setFCount(int fCount) {
		FCount = fCount;
	}

	public void setFRmark(String fRmark) {
		FRmark = fRmark;
	}

	public void setFType(int fType) {
		FType = fType;
	}
}
