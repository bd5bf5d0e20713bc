package com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity;

/**
 * 淘乡味广播
 */
public class IndustryIntentFilter {
	/** 0：重新查询（收藏状态改变后） */
	public static String[] IndustrySearchActivity = { "industry.search.refresh" };
}
