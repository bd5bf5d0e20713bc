/*
 * A read-only type entry made of an id and a display name, with getters only.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.bean;

/**
 * 类型（民宿房屋类型、特产分类）
 */
public class McHvType {
	private String FTID;
	private String FName;

	public String getFTID() {
		return FTID;
	}

	public String getFName() {
		return FName;
	}
}
