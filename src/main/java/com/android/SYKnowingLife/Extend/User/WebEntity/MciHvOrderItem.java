/*
 * A read-only order row with order id, order number, an int confirmation status and ReCName, none
 * of them set by a method here.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

/**
 * 商家村品订单列表的一行
 */
public class MciHvOrderItem {

	private String FOID;
	private String FOrderNO;
	private int FConfirmStatus;
	private String ReCName;

	public String getFOID() {
		return FOID;
	}

	public String getFOrderNO() {
		return FOrderNO;
	}

	public int getFConfirmStatus() {
		return FConfirmStatus;
	}

	public String getReCName() {
		return ReCName;
	}
}
