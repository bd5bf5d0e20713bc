package com.android.SYKnowingLife.Extend.Country.becomerich.webentry;

/**
 * Web请求API
 * 以及一些常量
 */

public class BecomeRichWebInterface {

    /**
     * 成为富翁动态列表 报名活动列表
     */
    public static final String METHOD_Get_HvRichQuick_List = "GetRichQuick/GetHvRichQuickList";
    /**
     * 成为富翁动态详情 报名活动详情
     */
    public static final String METHOD_Get_HvRichQuickInfo = "GetRichQuick/GetHvRichQuickInfo";
    /**
     * 热点图片列表  hotspot 报名活动 imgs
     */
    public static final String METHOD_Get_HvRichImages = "GetRichQuick/GetHvRichImages";
    /**
     * 活动评论
     */
    public static final String METHOD_Get_HvMyCommentRichQuick_List = "GetRichQuick/GetHvMyCommentRichQuickList";

    /**
     * 关注
     */
    public static final String METHOD_POST_ATTENTION = "PostHvAttention";

}
