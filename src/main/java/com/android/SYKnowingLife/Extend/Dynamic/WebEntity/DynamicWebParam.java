package com.android.SYKnowingLife.Extend.Dynamic.WebEntity;

/**
 * Parameter names per web method of the messages part.
 */
public class DynamicWebParam {
	// GetDynamicList
	public static String[] paramGetHvDynamicList = { "lastGetTime" };
}
