/*
 * Holds the web method names used by the cultural hall feature. A screen passes one of these
 * strings as the method of a request and, in its success and failure callbacks, compares the
 * returned tag with the same constant to tell the replies apart.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * Each value is used both as the request method and as the tag matched with equals in the
 * callbacks, so changing a value changes both the call made and which reply branch handles it.
 */
public class CulturalHallWebInterface
{
	
	/**
	 * 获取版块列表
	 */
	public final static String METHOD_Get_HvModule_List = "GetHvModuleList";
	/**
	 * 获取活动列表
	 */
	public final static String METHOD_Get_HvActive_List = "GetHvActiveList";
	
	/**
	 * 获取我的帖子
	 */
	public final static String METHOD_Get_MyActive_List = "GetHvMyActiveList";

	/**
	 * 新增活动
	 */
	public final static String METHOD_Post_HvAddActiveTask = "PostHvAddActive";
	/**修改活动*/
	public final static String METHOD_Post_HvModifyActive = "PostHvModifyActive";
	/**
	 * 发表评论
	 */
	public final static String METHOD_Post_HvRemark = "PostHvRemark";
	/**
	 * 获取审批列表
	 */
	public final static String METHOD_Get_HvActiveManageList = "GetHvActiveManageList";
	
	/**
	 * 审批
	 */
	public final static String METHOD_Post_HvChangeState = "PostHvChangeState";
	
	/***
	 * 关注取消关注
	 */
	public final static String METHOD_POST_ATTENTION = "PostHvAttention";
	
	/**
	 * 获取一个活动详情
	 */
	public final static String METHOD_Get_HvActiveInfo = "GetHvActiveInfo";
	
	/**
	 * 获取评论列表
	 */
	public final static String METHOD_Get_HvRemark_List = "GetHvRemarkList";
	
	/**
	 * 获取文化活动地址列表
	 */
	public final static String METHOD_Get_HvActiveAddress_List = "GetHvActiveAddressList";
	
	/**
	 * 新增文化活动地址
	 */
	public final static String METHOD_Post_HvAddAddress = "PostHvAddActiveAddress";
	
	/**
	 * 设置默认文化活动地址
	 */
	public final static String METHOD_Post_HvSetDefaultAddress= "PostHvSetDefaultAddress";
	
	/**
	 * 删除文化活动地址
	 */
	public final static String METHOD_Post_HvDeleteAddress = "PostHvDeleteActiveAddress";
	
	/**
	 * 新增活动图片
	 */
	public final static String METHOD_Post_HvAddActiveImg = "PostHvAddActiveImg";

	/**
	 * 删除活动图片
	 */
	public final static String METHOD_Post_HvDeleteActiveImg = "PostHvDeleteActiveImg";
	/**
	 * 获取文化堂版块权限
	 */
	public final static String METHOD_Get_HvCheckRole = "GetHvCheckRole";

}
