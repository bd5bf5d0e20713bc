package com.android.SYKnowingLife.Extend.Hotel.WebEntity;

/**
 * 乡村民宿 Web请求参数
 */
public class HotelWebParam {

	/** 民宿首页：村庄和专场 */
	public static String[] paraGetHvVillageExhibitionList = { "pageSize", "cCode" };

	/** 专场列表 */
	public static String[] paraGetHvExhibitionList = { "lastGetTime", "pageSize" };

	/** 民宿查询 */
	public static String[] paraSearchHvHotel = { "minPrice", "maxPrice", "rid", "tid", "type", "keyword", "page",
			"pageSize" };

	/** 房屋类型 */
	public static String[] paraGetHvHotelTypes = { "lastGetTime" };

	/** 专场详情 */
	public static String[] paraGetHvExhibitionDetail = { "id", "lastGetTime", "pageSize" };

	/** 我收藏的民宿 */
	public static String[] paraGetHvMyHotelList = { "lastGetTime", "pageSize" };

	/** 民宿详情 */
	public static String[] paraGetHvHotelDetail = { "id" };

	/** 预订民宿 */
	public static String[] paraPostHvHotelOrder = { "orderModel" };

	/** 商家民宿订单 */
	public static String[] paraGetHvMyHotelOrders = { "keyword", "page", "pageSize" };

	/** 我的民宿订单 */
	public static String[] paraGetHvHotelOrderList = { "type", "page", "pageSize" };

	/** 民宿订单详情 */
	public static String[] paraGetHvHotelOrderDetail = { "id" };

	/** 商家确认订单、入住、离店 */
	public static String[] paraPostHvConfirmHotelOrder = { "id", "newPrice", "remark", "state", "time" };

	/** 取消民宿订单 */
	public static String[] paraPostHvCancelHotelOrder = { "id", "state" };

	/** 入住人列表 */
	public static String[] paraGetHvTenantList = { "hvCardId" };

	/** 新增入住人 */
	public static String[] paraPostHvAddTenant = { "tenant" };

	/** 删除入住人 */
	public static String[] paraPostDelHvTenant = { "id" };
}
