package com.android.SYKnowingLife.Extend.Country.Village.WebEntity;

import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.IndustryWebParam;

/**
 * 魅力村庄 Web请求参数
 */
public class VillageWebParam {

	/** 村庄列表：type 1 人气 2 附近 */
	public static String[] paraGetHvCharacteristicVillageList = { "type", "keyword", "lon", "lat", "page", "pageSize" };

	/** 我关注的村庄 */
	public static String[] paraGetHvMyCharacteristicVillageList = { "lon", "lat", "page", "pageSize" };

	/** 村庄详情 */
	public static String[] paraGetHvVillageDetail = { "id", "op", "type" };

	/** 关注村庄，与收藏同一接口 */
	public static String[] paraPostHvVillageCollect = IndustryWebParam.paraPostHvCollect;

	/** 村庄的村品 */
	public static String[] paraGetHvBrandListByVID = { "id", "pageSize" };
}
