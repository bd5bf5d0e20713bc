/*
 * Lists, for each web method, its request parameter names as string arrays, named after the method
 * constants in UserWebInterface. A method without parameters gets either null or an empty array,
 * so code that reads these arrays must handle both. Every field is public static and not final, so
 * any code can replace an array or change its elements at runtime.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

/**
 * Each array drops the METHOD_ prefix for para; for example, paraGetHvSiteInfo holds scode for
 * METHOD_GetHvSiteInfo.
 */
public class UserWebParam {
    // GetPokerPoint
    public static String[] paraGetPokerPoint = { "numbs" };

    // GetUserCheckInInfo
    public static String[] paraGetUserCheckInInfo = {};

    // GetSysUserRankList
    public static String[] paraGetSysUserRankList = null;

    // GetHvSiteInfo
    public static String[] paraGetHvSiteInfo = { "scode" };

    // GetHvHotSites
    public static String[] paraGetHvHotSites = { "type", "page", "size" };

    /**
     * Empty array rather than null, so a length check works without a null test.
     */
    public static String[] paraGetHvRichImages = {};

    /**
     * Named with para_Get_, unlike the other arrays; its two keys are chanCode and Frid.
     */
    public static String[] para_Get_HvRecommendBrandList = { "chanCode", "Frid" };
    // 小区封面
    public static String[] paraGetCoverPopularize = { "posName" };

    // GetSysUserInfo
    public static String[] paraGetSysUserInfo = null;

    // posetUpdateUserScor
    public static String[] paraPosetUpdateUserScor = { "type", "flag" };

    // paraPostSiteJoinAudit
    public static String[] paraPostSiteJoinAudit = { "siteCode", "uid", "serialNo", "tryMonths", "rightCode", "groupId", "groupRightCode", "opType", "bindState", "reviewOpinion" };

    // paraGetSiteJoinAudit
    public static String[] paraGetSiteJoinAudit = null;

    // GetSysVersion
    public static String[] paraGetSysVersion = { "sys", "sysVer", "appInVer", "mode", "siteCode" };

    // GetCheakBind
    public static String[] paraGetCheakBind = {};

    // GetFeedbackList
    public static String[] paraGetFeedbackList = { "page", "pageSize" };

    // paraPostHvFeedback
    public static String[] paraPostHvFeedback = { "body" };

    // SendVerifyCode
    public static String[] paraSendVerifyCode = { "smsType", "mobileCode", "siteCode", "serialNo" };
    /**
     * Same keys as paraSendVerifyCode minus serialNo.
     */
    public static String[] paraVocieCode = { "smsType", "mobileCode", "siteCode" };

    // ResetPassword
    public static String[] paraPostSysResetPassword = { "mobiCode", "password", "verifyCode" };

    // PostSysUserReg
    public static String[] paraPostSysUserReg = { "mobiCode", "password", "verifyCode" };

    // 感谢信列表
    public static String[] paraGetThanksList = null;
    // GetHvMyOrders
    public static String[] paraGetHvMyOrders = { "keyword", "page", "pageSize" };

    // login
    public static String[] paraLogin = { "userName", "password" };

    // postsysuserinfo
    public static String[] paraPostSysUserInfo = { "type", "value" };

    // posysuserhead
    public static String[] paraPostSysUserHead = { "data" };

    // posysuserlogout
    public static String[] paraPostSysUserLogout = null;

    // PostSysUserOrgan
    public static String[] paraPostSysUserOrgan = { "operate", "name" };

    // PostSysUserBind
    public static String[] paraPostSysUserBind = { "mobiCode", "verifyCode" };

    // PostSysModifyPassword
    public static String[] paraPostSysModifyPassword = { "oldPass", "newPass" };

    // GetSysTodayTask
    public static String[] paraGetSysTodayTask = null;

    // GetSysRegion
    public static String[] paraGetSysRegion = { "type", "lastGetTime" };

    // GetSysUserTag GET方法
    public static String[] paraGetSysUserTag = null;

    // PostSysUserTag
    public static String[] paraPostSysUserTag = { "tagName", "mode" };

    // PostSysPushUserReg
    public static String[] paraPostSysPushUserReg = { "deviceType", "serialNo", "userToken", "deviceToken", "pushKey" };

    // GetHvVillager
    public static String[] paraGetHvVillager = { "mobiCode" };

    // PostHvAutoSiteJoin
    public static String[] paraPostHvAutoSiteJoin = { "mobileParam", "siteCode", "name", "mobiCode" };

    // PostHvUserVillagerRelation
    public static String[] paraPostHvUserVillagerRelation = { "mid" };

    /**
     * Empty array, while GetIsVillageOfficer below takes a uid.
     */
    public static String[] paraGetIsMerchant = {};
    public static String[] paraGetIsVillageOfficer = { "uid" };

    /**
     * Pages with pageIndex and PageSize, whereas the feedback and order lists use page and
     * pageSize.
     */
    public static String[] paraGetUserPointLog = { "uid", "pageIndex", "PageSize" };// 积分详情
}
