package com.android.SYKnowingLife.Extend.Country.BusySeason.WebEntity;

/**
 * 邻里帮各接口的参数名，顺序与调用处传入的值一致
 */
public class BusySeasonWebParam {
	// BusyMutual/GetHvBusyMutualList
	public static String[] GetCcBusySeasonHelpList = { "type", "scode", "page", "pageSize" };

	// BusyMutual/PostHvBusyMutual
	public static String[] PostHvBusyMutual = { "title", "content", "tel" };

	// BusyMutual/GetHvMyBusyMutualList
	public static String[] GetHvMyBusyMutualList = { "type", "page", "pageSize" };
}
