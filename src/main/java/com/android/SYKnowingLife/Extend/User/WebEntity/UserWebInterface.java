/*
 * Holds, as string constants, the web service method names used by the user features. Some values
 * carry a controller prefix such as Product/, MemberIntegral/, Performance/, Order/ or
 * Advertisement/, while others are a bare method name. Each value must be sent exactly as written.
 * Parameter-name arrays for many of these methods sit in UserWebParam under matching names.
 */
package com.android.SYKnowingLife.Extend.User.WebEntity;

public class UserWebInterface
{
    /**
     * Despite the para prefix, both of these hold method names, not parameter lists.
     */
    public static final String paraPostHvActivateUserVillagern = "PostHvActivateUserVillager";
    public static final String paraPostUserVillagerCorrect = "PostUserVillagerCorrect";

    public static final String METHOD_PostHvAutoSiteJoin = "PostHvAutoSiteJoin";
    public static final String METHOD_GetIsMerchant = "Product/GetIsMerchant";
    /**
     * Takes the single key uid listed in paraGetIsVillageOfficer.
     */
    public static final String METHOD_GetIsVillageOfficer = "Performance/GetIsVillageOfficer";
    public static final String METHOD_PostUserCheckIn = "MemberIntegral/PostUserCheckIn";
    /**
     * GetPokerPoint takes numbs, and GetUserPointLog takes uid, pageIndex and PageSize, per
     * UserWebParam.
     */
    public static final String METHOD_GetPokerResult = "MemberIntegral/GetPokerResult";
    public static final String METHOD_GetUserPointLog = "MemberIntegral/GetUserPointLog";
    public static final String METHOD_GetPokerPoint = "MemberIntegral/GetPokerPoint";
    public static final String METHOD_GetUserCheckInInfo = "MemberIntegral/GetUserCheckInInfo";
    public static final String METHOD_GetHvSiteInfo = "GetHvSiteInfo";
    public static final String METHOD_GetHvVillager = "GetHvVillager";
    public static final String METHOD_GetHvHotSites = "GetHvHotSites";
    /**
     * The value sent is GetFeedbackCount; the feedback list itself pages with page and pageSize.
     */
    public static final String METHOD_Get_FeedbackListcount = "GetFeedbackCount";
    public static final String METHOD_Get_FeedbackList = "GetFeedbackList";
    public static final String METHOD_GET_COVER_POPULARIZE = "GetCoverPopularize";
    public static final String METHOD_Get_HvRecommendBrandList = "Product/GetHvRecommendBrandList";
    public static final String METHOD_UPDATE_USER_SCORE = "PostSysUpdateUserScore";
    public static final String METHOD_INTERFACE_LOGIN = "PostSysUserLogin";
    public static final String METHOD_GET_SYS_USER_INFO = "GetSysUserInfo";
    public static final String METHOD_GET_SYS_VERSION = "GetSysVersion";
    public static final String METHOD_GET_Hv_SITE_JOIN_AUDIT = "GetHvSiteJoinAudit";
    public static final String METHOD_POST_SITE_JOIN_AUDIT = "PostHvSiteAudit";
    public static final String METHOD_SYS_USER_ORGAN = "PostSysUserOrgan";
    public static final String METHOD_POST_USER_BIND = "PostSysUserBind";
    public static final String METHOD_POST_SYS_RESET_PASSWORD = "PostSysResetPassord";
    public static final String METHOD_POST_SYS_USER_REG = "PostSysUserReg";
    public static final String METHOD_SEND_VERIFY_CODE = "PostSysSendVerifyCode";
    public static final String METHOD_SYS_VOICE_CODE = "GetSysVoiceCode";
    /**
     * Named for region, but the value sent is GetSysData; its keys type and lastGetTime are in
     * paraGetSysRegion.
     */
    public static final String METHOD_GET_SYS_REGION = "GetSysData";
    public static final String METHOD_GET_SYS_TODAY_TASK = "GetSysTodayTask";
    public static final String METHOD_GET_SYS_USER_RANK_LIST = "GetSysUserRankList";
    /**
     * Takes deviceType, serialNo, userToken, deviceToken and pushKey, per paraPostSysPushUserReg.
     */
    public static final String METHOD_POST_SYS_PUSH_USER_REG = "PostSysPushUserReg";// 推送注册
    public static final String METHOD_GET_CLO_VOIP_INFO = "GetSysCloVoipInfo";// 通话相关
    public static final String METHOD_Post_HvFeedback = "PostFeedback";// 意见反馈
    public static final String METHOD_POST_SYS_MODIFY_PASSWORD = "PostSysModifyPassword";// 修改用户登录密码
    public static final String METHOD_POST_SYS_USER_INFO = "PostSysUserInfo";// 修改用户信息
    public static final String METHOD_POST_SYS_USER_HEAD = "PostSysUserHead";// 修改用户头像
    public static final String METHOD_POST_SYS_USER_LOGOUT = "PostSysUserLogout";// 用户退出登录
    public static final String METHOD_GetHvCheckDefaultSite = "GetHvCheckDefaultSite";
    public static final String METHOD_GET_Hv_MyOrders = "Order/GetHvMyOrders";
    public static final String METHOD_GETCUSTOMERMODULES = "GetCustomerModules";
    public static final String METHOD_GETCUSTOMERAREAS = "GetCustomerAreas";
    /**
     * The only constant here under the Advertisement/ prefix.
     */
    public static final String METHOD_GETADVERTISEMENT = "Advertisement/GetAdvertisementByCaller";
    public static final String METHOD_DESCRIBE_VOD_PLAY_URLS = "Product/DescribeVodPlayUrls";
    /**
     * paraGetThanksList is null, so no parameter names are listed for this method.
     */
    public static final String METHOD_GET_THANKS_LIST = "GetMcThanksList";// 感谢信列表
}
