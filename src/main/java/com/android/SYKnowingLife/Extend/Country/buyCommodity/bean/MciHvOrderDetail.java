/*
 * A read-only order detail for display. It holds the order number, product name and image, booker,
 * receiver and address, payment method and time, merchant confirmation and operator details, plus
 * quantity, state, unit price and total.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * 村品订单详情。FState：1未支付 2已支付 3待评价 4已完成 5已取消 6取消中
 */
public class MciHvOrderDetail {
	private String FOrderNO;
	private String ReCName;
	private String ReCImg;
	/**
	 * FGID identifies the product, matching the product id note on the same field in
	 * MciHvOrderItemModel.
	 */
	private String FGID;
	/**
	 * All times are kept as strings exactly as received, so any formatting or parsing is left to
	 * the caller.
	 */
	private String FBookTime;
	private String FBookName;
	private String FBookPhone;
	/**
	 * The receiver fields are stored apart from the booker fields above, so the two can hold
	 * different people.
	 */
	private String FReceverName;
	private String FReceverPhone;
	private String FAddress;
	private String FRemark;
	private String RePayType;// 支付方式 alipay/wx/upacp
	private String RePayTime;
	private String FMerchantName;// 商家确认人
	private String FMConfirmTime;
	private String FOperatorName;
	private String FOperatorTime;
	/**
	 * Count, state and money are primitives, so a field never set reads as zero rather than null.
	 */
	private int FCount;
	private int FState;
	private float FPrice;
	private float FAmount;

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

	public String getFBookTime() {
		return FBookTime;
	}

	public String getFBookName() {
		return FBookName;
	}

	public String getFBookPhone() {
		return FBookPhone;
	}

	public String getFReceverName() {
		return FReceverName;
	}

	public String getFReceverPhone() {
		return FReceverPhone;
	}

	public String getFAddress() {
		return FAddress;
	}

	public String getFRemark() {
		return FRemark;
	}

	public String getRePayType() {
		return RePayType;
	}

	public String getRePayTime() {
		return RePayTime;
	}

	public String getFMerchantName() {
		return FMerchantName;
	}

	public String getFMConfirmTime() {
		return FMConfirmTime;
	}

	public String getFOperatorName() {
		return FOperatorName;
	}

	public String getFOperatorTime() {
		return FOperatorTime;
	}

	public int getFCount() {
		return FCount;
	}

	public int getFState() {
		return FState;
	}

	public float getFPrice() {
		return FPrice;
	}

	public float getFAmount() {
		return FAmount;
	}
}
