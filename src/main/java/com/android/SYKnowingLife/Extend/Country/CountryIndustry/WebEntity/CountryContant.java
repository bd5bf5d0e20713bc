package com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity;

/**
 * 淘乡味常量
 */
public class CountryContant {
	/** 特产详情中村品列表的加载游标 */
	public static String brandListLoadMore = "brandListLoadMore";
}
