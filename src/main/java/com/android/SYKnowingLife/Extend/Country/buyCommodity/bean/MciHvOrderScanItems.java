/*
 * A wrapper for the order list that exposes the MciHvOrderItemModel rows through one getter.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

import java.util.List;

/**
 * 我的村品订单
 */
public class MciHvOrderScanItems {
	private List<MciHvOrderItemModel> LBrandOrders;

	public List<MciHvOrderItemModel> getLBrandOrders() {
		return LBrandOrders;
	}
}
