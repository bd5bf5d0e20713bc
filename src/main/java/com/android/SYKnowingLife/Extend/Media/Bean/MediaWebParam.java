package com.android.SYKnowingLife.Extend.Media.Bean;

/**
 * Parameter names per web method of the media part, in the order the callers pass the values.
 */
public class MediaWebParam {
	// GetNoticeSiteList
	public static String[] paraGetMediaSiteCoulmn = { "siteCodes", "innerCode", "lastGetTime", "serialNo" };

	// GetSpecialAndNoticeList
	public static String[] paraGetNoticeList = { "siteCode", "scid", "orderType", "pageSize", "lastGetTime" };

	// GetSpecialAndNoticeListUp
	public static String[] paraGetNoticeListUp = { "siteCode", "scid", "orderType", "nids", "pageSize", "lastTime" };

	// PostNoticeSearch
	public static String[] paraPostNoticeSearch = { "innerCode", "scodes", "key", "pageSize", "page" };

	// GetSpecialNotices
	public static String[] paraGetSpecialNotices = { "ssid", "orderType", "page", "pageSize" };

	// GetNoticeMyRemark, GetNoticeCollectActicle
	public static String[] paraGetNoticeMyRemark = { "pageSize", "lastTime" };

	// GetNoticeMyActicle
	public static String[] paraGetNoticeMyActicle = { "pageSize", "lastTime" };

	// GetNoticeLeftSiteList
	public static String[] paraGetMediaLefSiteList = { "location" };

	// GetNoticeDetail
	public static String[] paraGetNoticeDetail = { "nid" };

	// PostNoticeRemark
	public static String[] paraPostNoticeRemark = { "nid", "content" };

	// PostNoticeCollect
	public static String[] paraPostNoticeCollect = { "nid", "direction" };

	// PostNoticeArticle
	public static String[] paraPostNoticeArticle = { "siteCode", "title", "content" };

	// VillageInfo/GetHvVillageInfoCols
	public static String[] paraGetHvVillageInfoCols = { "lastGetTime" };

	// VillageInfo/GetHvVillageInfos
	public static String[] paraGetHvVillageInfos = { "scid", "page", "pageSize" };
}
