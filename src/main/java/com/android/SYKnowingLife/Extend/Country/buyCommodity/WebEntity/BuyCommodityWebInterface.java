package com.android.SYKnowingLife.Extend.Country.buyCommodity.WebEntity;

/**
 * Web请求API
 * 以及一些常量
 */

public class BuyCommodityWebInterface {

	/**
	 * 生成订单
	 */
	public static final String  Post_HvOrder = "Order/PostHvOrder";
	/**
	 * 获取地址列表
	 */
	public static final String  Get_HvAddress_List = "Order/GetHvAddressList";
	/**
	 * 删除地址
	 */
	public static final String  Post_HvDeleteAddress = "Order/PostHvDeleteAddress";
	/**
	 * 设置默认地址
	 */
	public static final String  Post_HvSetDefaultAddrs = "Order/PostHvSetDefaultAddrs";
	/**
	 * 添加地址
	 */
	public static final String  Post_HvAddAddress = "Order/PostHvAddAddres";
	/**
	 * 请求我的品牌名片
	 */
	public static final String  Get_HvMyBrand_List = "Product/GetMyCollectionList";
	/**
	 * 支付订单
	 */
	public static final String  Post_HvPayment = "Order/PostHvPayment";

	/**
	 * 请求我的品牌订单列表
	 */
	public static final String  Get_HvBrandsOrder_List = "Order/GetHvBrandsOrderList";

	/**
	 * 请求订单详情
	 */
	public static final String  Get_HvOrderDetail = "Order/GetHvOrderDetail";
	/**
	 * 取消订单 
	 */
	public static final String  Post_HvCancelOrder = "Order/PostHvCancelOrder";
	/**
	 * 提交评论
	 */
	public static final String  Post_PostHvComment = "Public/PostHvComment";
	/**
	 * 确认订单
	 */
	public static final String  Post_HvConfirmOrder = "Order/PostHvConfirmOrder";
	/**
	 * 支付结果确认
	 */
	public static final String  Post_HvPaymentResultcConfirmed = "Order/PostHvPaymentResultcConfirmed";
}
