package com.android.SYKnowingLife.Extend.Contact.WebEntity;

/**
 * 通讯录（组织）部分各接口的参数名，顺序与调用处传入的值一致
 */
public class ContactWebParam {
	// GetHvSiteList
	public static String[] paraGetSiteList = { "joinedSites", "inSiteCode", "lastGetTime" };

	// PostHvSetDefaultSite
	public static String[] paraXFXCPostDefaultSite = { "siteCode" };

	// PostHvSiteOut
	public static String[] paraPostSiteOut = { "serialNo", "siteCode" };

	// PostSiteIgnoreRecom
	public static String[] paraPostSiteIgnoreRecom = { "siteCode" };

	// GetSiteMemberRel
	public static String[] paraGetSiteMemberRel = { "siteCodes", "firstSiteCodes", "lastGetTime", "pageSize" };

	// GetHvFamilyInfo, GetHvFamilyModel
	public static String[] paraGetHvFamilyInfo = { "fid" };

	// PostHvFamilyInfo
	public static String[] paraPostHvFamilyInfo = { "body", "fid", "siteCode" };

	// IsGarbageAdmin
	public static String[] paraIsGarbageAdmin = {};

	// GetHvSiteMember：一个组织的部门与成员（含电话）
	public static String[] paraGetSiteMember = { "siteCode", "lastGetTime" };

	// GetHvSiteSearch：按编号或名称查找组织，type 0 为全部，6 为协防协查组织
	public static String[] paraGetSiteSearch = { "keyword", "type", "page", "size" };

	// PostHvSiteJoin
	public static String[] paraPostSiteJoin = { "siteCode", "name", "mobiCode", "verifyCode", "memo", "isBind" };

	// PostSiteMemberCollect
	public static String[] paraPostSiteMemberCollect = { "siteCode", "smid", "isCollect" };

	// PostSiteMemberRel：opType 1 添加，2 删除，3 修改备注
	public static String[] paraPostSiteMemberRel = { "siteCode", "smid", "slaveSmids", "memo", "opType" };
}
