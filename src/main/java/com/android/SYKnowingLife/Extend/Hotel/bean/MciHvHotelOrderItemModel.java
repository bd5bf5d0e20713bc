package com.android.SYKnowingLife.Extend.Hotel.bean;

/**
 * 我的民宿订单列表项
 */
public class MciHvHotelOrderItemModel extends MciHvHotelOrderItem {
}
