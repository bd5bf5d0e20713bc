/*
 * Lets the user move one of the joined organizations, passed in as an intent extra, to the top of
 * the list. Each move updates the shown list, is persisted through stickSite, and is announced to
 * the contact home fragment by a local broadcast.
 */
package com.android.SYKnowingLife.Extend.Contact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Contact.Adapter.SiteOrderAdapter;
import com.android.SYKnowingLife.Extend.Contact.DataBase.ContactSQLManager;
import com.android.SYKnowingLife.Extend.Contact.WebEntity.SiteListItem;

import java.util.ArrayList;

/**
 * 我的组织排序：置顶某个组织，通讯录首页随即按新顺序重绘
 */
public class SiteOrderActivity extends ContactBaseActivity implements SiteOrderAdapter.SiteWidgetClick {

	private ArrayList<SiteListItem> mSiteJoinList;
	private SiteOrderAdapter adapter;

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.site_member_dir_activity);
		initTitleBar("组织排序", null);
		mSiteJoinList = (ArrayList<SiteListItem>) getIntent().getSerializableExtra("listSiteJoin");
		adapter = new SiteOrderAdapter(this, mSiteJoinList);
		adapter.setClick(this);
		((ListView) findViewById(R.id.site_member_dir_lv)).setAdapter(adapter);
	}

	@Override
	public void onMoveTop(int position) {
		// Removes, then inserts at 0: [A, B, C] with position 2 becomes [C, A, B].
		SiteListItem site = mSiteJoinList.remove(position);
		mSiteJoinList.add(0, site);
		ContactSQLManager.getInstance().stickSite(site.getFSCode());
		adapter.notifyDataSetChanged();
		// Tells the contact home fragment, through its ACTION_RELOAD_DATABASE action, that the
		// stored order has changed.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MainContactSimpleFragment.ACTION_RELOAD_DATABASE));
	}
}
