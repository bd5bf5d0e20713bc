/*
 * Reuses the organization search screen unchanged, replacing only its title text.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

/**
 * 我要加入：查找要加入的组织
 */
public class SiteFindingSiteActivity extends SiteSearchListActivity2 {

	@Override
	protected String getTitleText() {
		return "我要加入";
	}
}
