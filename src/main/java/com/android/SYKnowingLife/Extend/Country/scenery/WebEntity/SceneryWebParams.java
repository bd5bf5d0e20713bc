package com.android.SYKnowingLife.Extend.Country.scenery.WebEntity;

/**
 * 
 * SceneryWebParams.java
 * @description 风景名胜请求参数
 */
public class SceneryWebParams {

	/** 所有标签 */
	public static String[] paraGetHvSceneryTags = {"type","page","pageSize",};
	/** 推荐 专题列表 */
	public static String[] paraGetHvRecommendedSpecialList = {};
	/** 首页列表信息 搜索*/
	public static String[] paraGetHvSceneryList = {"type","queryName","page","pageSize"};
	/** 专题详细的列表 */
	public static String[] paraGetHvSpecialSceneryList = {"id","page","pageSize"};

	/** 获取首页公告参数 */
	public static String[] paraGetActiveDetails = {"id","lastGetTime"};
	
	/** 喜欢 评论*/
	public static String[] paraparaPostHvChangeState = {"id","type"};
	/** 点 添加地址*/
	public static String[] paraPostHvAddScenery = {"body","imgData"};
	/** 点 添加标签*/
	public static String[] paraPostHvAddSceneryTag = {"name"};
	/** 点 删除地址*/
	public static String[] paraPostHvDeleteAddress = {"id"};
	/**给用户上传积分 */
	public static String[] paraPostSysUpdateUserScore = {"type","flag"};
}
