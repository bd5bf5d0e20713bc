/*
 * Response record for the user's orders screen: a count of collected hotels plus one list of order
 * models.
 */
package com.android.SYKnowingLife.Extend.Hotel.bean;

import java.util.List;

/**
 * 我的民宿订单：收藏数和一页订单
 */
public class MciHvHotelOrderScanItems {
	private int FHotelCount;// 收藏的民宿数
	private List<MciHvHotelOrderItemModel> LHotelOrders;

	public int getFHotelCount() {
		return FHotelCount;
	}

	public List<MciHvHotelOrderItemModel> getLHotelOrders() {
		return LHotelOrders;
	}
}
