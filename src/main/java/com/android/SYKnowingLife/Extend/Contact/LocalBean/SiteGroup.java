/*
 * List header holder: the name shown, plus a type number and an expanded flag, all set once by the
 * constructor. Only the name has a getter.
 */
package com.android.SYKnowingLife.Extend.Contact.LocalBean;

/**
 * 通讯录列表的分组（我的组织、推荐组织）
 */
public class SiteGroup {

	private String name;
	private int type;
	private boolean isExpanded;

	public SiteGroup(String name, int type, boolean isExpanded) {
		this.name = name;
		this.type = type;
		this.isExpanded = isExpanded;
	}

	public String getName() {
		return name;
	}
}
