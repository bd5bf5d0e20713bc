package com.android.SYKnowingLife.Extend.Country.finance.webEntity;

/**
 * 亲民金融各接口的参数名，顺序与调用处传入的值一致
 */
public class FinanceWebParam {
	// GetHvFinanceImages（无参数）
	public static String[] paraGetCheakBind = {};

	// GetHvFinanceList
	public static String[] paraGetHvFinanceList = { "reRName", "page", "size" };

	// GetHvFinanceInfo
	public static String[] paraGetHvFinanceInfo = { "id" };

	// PostHvFinanceApply
	public static String[] paraPostHvFinanceApply = { "body" };

	// GetHvMyFinanceApply
	public static String[] paraGetHvMyFinanceApply = { "page", "size" };
}
