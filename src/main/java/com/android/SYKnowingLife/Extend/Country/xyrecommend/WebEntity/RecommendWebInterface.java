package com.android.SYKnowingLife.Extend.Country.xyrecommend.WebEntity;

/**
 * 消夏游接口
 * 
 */
public class RecommendWebInterface {
	/**
	 * 获取游记基本信息接口
	 */
	public static final String METHOD_Get_Recomment_List = "Tour/GetHvTourList";
	/**
	 * 获取游记标签
	 */
	public static final String METHOD_Get_Recomment_Tag = "Tour/GetHvTourTags";
	/**
	 * 获取旅游点评
	 */
	public static final String METHOD_Get_HvRemark_List = "GetHvRemarkList";
	/**
	 * 提交旅游点评
	 */
	public static final String METHOD_Post_HvRemark = "PostHvRemark";
	/**
	 * 获取游记详情界面创头部分数据
	 */
	public static final String METHOD_GET_Recomment_HelpInfo = "Tour/GetHvTourListInfo";
}
