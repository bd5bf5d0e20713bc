/*
 * Member directory that swaps in XFXCSiteMemberSortAdapter; loading, downloading and the empty
 * hint work exactly as in SiteMemberDirActivity.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.widget.BaseAdapter;

import com.android.SYKnowingLife.Extend.Contact.Adapter.XFXCSiteMemberSortAdapter;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;

import java.util.List;

/**
 * 协防协查组织的成员通讯录：成员详情按组织类别打开对应页面
 */
public class XFXCSiteMemberDirActivity extends SiteMemberDirActivity {

	@Override
	protected BaseAdapter createAdapter(List<SiteMemberDetail> members) {
		// Tapping a head opens the big image here as well, as in the base adapter.
		XFXCSiteMemberSortAdapter adapter = new XFXCSiteMemberSortAdapter(this, members);
		adapter.setOnImageHeadClickListener(new XFXCSiteMemberSortAdapter.OnImageHeadClickListener() {
			@Override
			public void onImageHeadClick(String headBigUrl) {
				showBigImage(headBigUrl);
			}
		});
		return adapter;
	}
}
