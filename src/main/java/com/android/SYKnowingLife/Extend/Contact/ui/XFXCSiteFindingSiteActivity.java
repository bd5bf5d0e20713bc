/*
 * Searches only organizations of type 6 and titles the screen 绑定组织.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

/**
 * 查找协防协查组织并申请加入与绑定
 */
public class XFXCSiteFindingSiteActivity extends SiteSearchListActivity2 {

	@Override
	protected String getTitleText() {
		return "绑定组织";
	}

	@Override
	protected int getSiteType() {
		return 6;
	}
}
