package com.android.SYKnowingLife.Extend.Country.refuseSorting.webEntity;

/**
 * 卫生监督各接口的参数名，顺序与调用处传入的值一致
 */
public class RefuseSortingWebParam {
	// GrantBags
	public static String[] paraGrantBags = { "qrcode", "num", "fid" };

	// GetGarbageRule
	public static String[] paraGetGarbageRule = { "qrcode", "pageSize", "lastGetTime" };

	// GetDecide
	public static String[] paraGetDecide = { "record" };

	// GetRankList
	public static String[] paraGetRankList = { "pageSize", "lastGetTime" };

	// GetGarbageIntegral
	public static String[] paraGetGarbageIntegral = { "fid", "pageSize", "lastGetTime" };
}
