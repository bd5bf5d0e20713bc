package com.android.SYKnowingLife.Extend.Country.buyCommodity.WebEntity;

/**
 * Web请求参数
 *
 * **/

public class BuyCommodityWebParam {

	/**
	 * Post_HvAddAddress 添加地址参数
	 */
	public static String [] paraPostHvAddAddress = {
		"address",
	};
	
	/**
	 * 生成订单
	 */
	public static String [] paraPostHvOrder = {
		"orderModel",
	};
	/**
	 * 请求我的品牌订单列表
	 * 参数：type, page, pageSize
	 */
	public static String [] paraGetHvBrandsOrderList = {
			"type",
			"page",
			"pageSize",

	};
	/**
	 * 请求我的品牌名片
	 * 参数：lastGetTime
	 */
	public static String [] paraGetHvMyBrandList = {
			"type",
			"lastGetTime",
			"pageSize",

	};
	/**
	 * 根据ID 请求订单信息
	 * 参数：id
	 */
	public static String [] paraGetHvOrderDetail = {
			"id",

	};

	/**
	 * 根据ID删除地址
	 * 参数：id
	 */
	public static String [] paraPostHvDeleteAddress = {
			"id",

	};
	/**
	 * 支付订单请求参数
	 */
	public static String [] paraPostHvPayment = {
			"model",
			
	};
	/**获取地址列表*/
	public static String [] paraGetHvAddressList = {
			"type",
			
	};
	/**
	 * 品牌名片评论参数
	 */
	public static String [] paraPostHvComment = {
			"remarkData",
			
	};
}
