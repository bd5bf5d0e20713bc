package com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity;

/**
 * 淘乡味 Web请求参数
 */
public class IndustryWebParam {

	/** 特产列表 */
	public static String[] paraGetHvSpecialList = { "rid", "tid", "type", "keyword", "page", "pageSize", "cCode" };

	/** 村庄和特产 */
	public static String[] paraGetHvVillageSpecialList = { "pageSize", "cCode", "rid" };

	/** 特产分类 */
	public static String[] paraGetHvSpecialTypes = { "lastGetTime" };

	/** 特产详情 */
	public static String[] paraGetHvSpecialDetail = { "id" };

	/** 特产下的村品列表 */
	public static String[] paraGetHvBrandList = { "id", "type", "lastGetTime", "pageSize" };

	/** 村品详情 */
	public static String[] paraGetHvBrandDetail = { "id" };

	/** 收藏、关注：op 1 收藏 2 取消；type 0 村品 1 村庄 3 民宿 4 特产 */
	public static String[] paraPostHvCollect = { "id", "op", "type" };

	/** 评论列表 */
	public static String[] paraGetHvCommentList = { "id", "type", "pageIndex", "pageSize" };
}
