/*
 * Runs a search with an empty keyword right after creation, so results appear without typing and
 * the base button's empty-keyword check is bypassed.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.os.Bundle;

/**
 * 可能感兴趣的组织：打开即列出尚未加入的热门组织，也可按关键字查找
 */
public class SiteInterestActivity extends SiteSearchListActivity2 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		search("");
	}

	@Override
	protected String getTitleText() {
		return "感兴趣的组织";
	}
}
