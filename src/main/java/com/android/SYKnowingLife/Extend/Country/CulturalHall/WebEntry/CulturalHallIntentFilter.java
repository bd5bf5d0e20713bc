package com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry;

/**
 * 文化礼堂、邻里帮、魅力村庄列表共用的本地广播
 */
public class CulturalHallIntentFilter {
	/**
	 * 0 搜索（keyword、rID），1 村庄搜索（keyword），2 从第一页重新加载，3 默认地址已更改，4 重新加载
	 */
	public static String[] culturalHall_search = {"culturalHall.search", "culturalHall.village.search",
			"culturalHall.reset", "culturalHall.address.changed", "culturalHall.reload"};
}
