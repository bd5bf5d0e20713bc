package com.android.SYKnowingLife.Extend.Country.xyrecommend.WebEntity;

/**
 * 乡游推荐 Web请求参数
 */
public class RecommendWEbParam {

	/** 游记标签：无参数 */
	public static String[] paraGetRecommentTagsList = {};

	/** 游记列表：type 0 附近 1 人气 2 我的 */
	public static String[] paraGetRecommentList = { "type", "queryName", "tagsID", "posXY", "range", "page", "pageSize" };
}
