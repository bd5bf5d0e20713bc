/*
 * Holds the relative request paths for the scenery feature's web calls, one string constant per
 * endpoint. The reads cover tags, lists, details and special topics. The writes cover adding
 * places and tags, changing like or comment state, deleting tags and updating the user score.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.WebEntity;

/**
 * 
 * SceneryWebInterface.java
 * @description 风景名胜请求接口参数
 */
public class SceneryWebInterface {

	/** 获取标签 */
	public static final String METHOD_GET_HvSceneryTags = "Scenery/GetHvSceneryTags";
	/** 推荐 专题列表 */
	public static final String METHOD_Get_HvRecommendedSpecial_List = "Scenery/GetHvRecommendedSpecialList";
	/** 获取详情根据id */
	public static final String METHOD_Get_HvSceneryInfo = "Scenery/GetHvSceneryInfo";
	/** 获取列表 */
	public static final String METHOD_Get_HvScenery_List = "Scenery/GetHvSceneryList";
	/** 获取专题 详细列表 */
	public static final String METHOD_Get_HvSpecialScenery_List = "Scenery/GetHvSpecialSceneryList";
	/** 添加地点 */
	public static final String METHOD_POST_HvAddScenery = "Scenery/PostHvAddScenery";
	/** 标签 */
	public static final String METHOD_POST_HvAddSceneryTag = "Scenery/PostHvAddSceneryTag";
	/**
	 * Path for updating the user's score; unlike the other paths here it has no Scenery/ prefix.
	 */
	public static final String METHOD_PostSysUpdateUserScore = "PostSysUpdateUserScore";
	/** 喜欢 评论 */
	public static final String METHOD_Post_HvChangeState = "Scenery/PostHvChangeState";
	/** 删除标签 */
	public static final String METHOD_Post_HvDeleteSceneryTag = "Scenery/PostHvDeleteSceneryTag";

}
