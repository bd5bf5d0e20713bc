package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * 评论列表页数据，原样交给评论页面显示
 */
public class MciHvRemarkScanItem {
}
