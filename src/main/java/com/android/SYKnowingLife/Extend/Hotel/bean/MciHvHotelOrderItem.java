/*
 * Order list row read by both the user and the merchant order adapters: order and hotel identity,
 * booker name, stay dates, total, room count and state. FState indexes
 * MyOrderListViewAdapter.STATES, and values out of range show index 0.
 */
package com.android.SYKnowingLife.Extend.Hotel.bean;

/**
 * 民宿订单列表项。FState：1已预订 2已确认 3已支付 4已入住 5已离店 6已取消 7取消中
 */
public class MciHvHotelOrderItem {
	private String FOID;
	private String FOrderNO;
	private String ReCName;// 民宿名称
	private String ReCImg;// 民宿图片
	private String FBookName;
	private String FStart;
	private String FEnd;
	private float FTotal;
	private int FCount;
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

	public String getFBookName() {
		return FBookName;
	}

	public String getFStart() {
		return FStart;
	}

	public String getFEnd() {
		return FEnd;
	}

	public float getFTotal() {
		return FTotal;
	}

	public int getFCount() {
		return FCount;
	}

	public int getFState() {
		return FState;
	}
}
