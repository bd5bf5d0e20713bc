package com.android.SYKnowingLife.getui;

/**
 * 推送消息类型
 */

public enum PushType {
    /** 投稿文章 */
    MEDIA_ARTICLE(0),
    /** 回复评论 */
    REPLY_COMMENTS(1),
    /** 系统通知 */
    SYSTE_MNOTICE(2),
    /** 本地新闻 */
    LOCAL_NEWS(3),
    /** 订单 */
    PRODUCT_ORDER(4),
    /** 酒店 */
    HOTEL_ORDER(5),
    /** 任务 */
    WORK_MANAGER(6),
    /** 审批通知 */
    WORK_FLOW(7),
    /** 报工通知 */
    WORK_REPORT(8),
    /** 聊天消息 */
    CHAT_MESSAGE(9999);

    /**
     * Use getValue() rather than ordinal(): CHAT_MESSAGE is 9999 while its ordinal is 9.
     */
    private final int val;//自定义对应类型属性

    private PushType(int value) {
        val = value;
    }

    public int getValue() {
        return val;
    }
}
