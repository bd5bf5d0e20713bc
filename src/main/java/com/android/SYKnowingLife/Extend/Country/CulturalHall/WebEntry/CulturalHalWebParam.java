package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * 文化礼堂请求参数名，按值的顺序排列
 */
public class CulturalHalWebParam {
	/** 活动列表 */
	public static String[] paraGetHvActiveList = {"type", "scode", "rid", "queryName", "page", "pageSize"};
	/** 我管理的活动列表 */
	public static String[] paraGetHvActiveManageList = {"type", "scode", "queryName", "page", "pageSize"};
	/** 删除、暂停、发布 */
	public static String[] paraparaPostHvChangeState = {"id", "type"};
	/** 新增活动地址 */
	public static String[] paraPostHvAddAddress = {"body", "scode"};
	/** 活动地址列表 */
	public static String[] paraGetHvActiveAddressList = {"pageSize", "scode"};
	/** 新增、修改活动 */
	public static String[] paraPostHvAddActive = {"body", "imgData", "scode"};
	/** 活动详情 */
	public static String[] paraGetHvActiveInfo = {"id"};
	/** 评论列表 */
	public static String[] paraGetHvRemarkList = {"id", "page", "pageSize"};
	/** 发表评论 */
	public static String[] paraPostHvRemark = {"id", "content"};
}
