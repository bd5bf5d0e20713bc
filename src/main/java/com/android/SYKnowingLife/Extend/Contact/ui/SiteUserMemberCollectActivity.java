/*
 * Lists members marked as collected, read again from the local database each time the page
 * resumes. The member detail page writes collect changes to that database, so returning here shows
 * them without any extra signalling.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Contact.Adapter.SiteUserMemberCollectSortAdapter;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.LocalBean.SiteMemberDetail;

import java.util.List;

/**
 * 我收藏的成员（A–Z），每次回到本页时重新读取
 */
public class SiteUserMemberCollectActivity extends ContactBaseActivity implements
		SiteUserMemberCollectSortAdapter.OnWidgetClickListener {

	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.site_member_dir_activity);
		initTitleBar("我的收藏", null);
		mListView = (ListView) findViewById(R.id.site_member_dir_lv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<SiteMemberDetail> members = ContactSQLManager.getInstance().getCollectMembers();
		SiteUserMemberCollectSortAdapter adapter = new SiteUserMemberCollectSortAdapter(this, members);
		adapter.setOnWidgetClickListener(this);
		mListView.setAdapter(adapter);
		findViewById(R.id.site_member_dir_empty_tv).setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onImageHeadClick(String imagePath) {
		showBigImage(imagePath);
	}
}
