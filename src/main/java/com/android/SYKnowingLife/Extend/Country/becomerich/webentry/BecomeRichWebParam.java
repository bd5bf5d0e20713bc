package com.android.SYKnowingLife.Extend.Country.becomerich.webentry;

/**
 * 致富经请求参数名，按值的顺序排列
 */
public class BecomeRichWebParam {
    /** 轮播图，不带参数 */
    public static String[] paraGetHvRichImages = {};
    /** 文章列表：type 2 全部，1 我喜欢的 */
    public static String[] paraGetHvRichQuickList = {"type", "queryName", "page", "pageSize"};
    /** 我的评论 */
    public static String[] paraGetHvMyCommentRichQuickList = {"page", "pageSize"};
    /** 关注（喜欢）与取消：type 为当前状态，0 未关注，1 已关注 */
    public static String[] paraPostHvAttention = {"id", "type"};
    /** 详情：lastGetTime 为上次看评论的时间 */
    public static String[] paraGetHvRichQuickInfo = {"id", "lastGetTime"};
}
