/*
 * A write-only payment request that ties an order id to a payment type, the client IP address and
 * two code strings; it has setters but no getters.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * 支付记录（提交后服务器返回支付凭证）。FPayType：0支付宝 1微信 5银联
 */
public class MciHvPaymentRecord {
	private String FOID;
	private int FPayType;
	private String FIpAddress;
	private String PCode;
	private String CCode;

	public void setFOID(String fOID) {
		FOID = fOID;
	}

	public void setFPayType(int fPayType) {
		FPayType = fPayType;
	}

	public void setFIpAddress(String fIpAddress) {
		FIpAddress = fIpAddress;
	}

	public void setPCode(String pCode) {
		PCode = pCode;
	}

	public void setCCode(String cCode) {
		CCode = cCode;
	}
}
