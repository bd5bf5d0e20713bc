/*
 * One row of the order list, holding the order id and number, product name and image, product id,
 * total amount and state. MciHvOrderScanItems holds a list of these rows.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * 村品订单列表项。FState：1未支付 2已支付 3待评价 4已完成 5已取消 6取消中
 */
public class MciHvOrderItemModel {
	private String FOID;
	private String FOrderNO;
	private String ReCName;
	private String ReCImg;
	private String FGID;// 村品id
	private float FAmount;
	private int FState;

	public String getFOID() {
		return FOID;
	}

	public String getFOrderNO() {
		return FOrderNO;
	}

	public String getReCName() {
		return ReCName;
	}

	public String getReCImg() {
		return ReCImg;
	}

	public String getFGID() {
		return FGID;
	}

	public float getFAmount() {
		return FAmount;
	}

	public int getFState() {
		return FState;
	}
}
