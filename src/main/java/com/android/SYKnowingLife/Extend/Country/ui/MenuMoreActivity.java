/*
 * Shows the "more" menu: the list from MenuSQLManager.getModuleList(2, areaId) goes into a
 * MyGrideView through MenuManager, using the AreaId extra. Each onMove from the adapter is counted
 * and reloads that list. Leaving through the back key or the left title button sends a
 * MENU_REFRESH local broadcast only when at least one move happened, then finishes the page.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.MyGrideView;

public class MenuMoreActivity extends BaseActivity implements MenuListAdapter.OnMoveMenuListener {
	private MenuManager mMenuManager;

	private MyGrideView mGridView;

	private String areaId;

	/**
	 * Number of onMove calls so far; any value above zero makes finishPage send the refresh
	 * broadcast.
	 */
	private int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerViewVisible(true, false, true);		
		setTitleBarText("", "更多", "");
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		View main = loadContentView(R.layout.country_menu_more_activity_layout);
		mGridView = (MyGrideView) main.findViewById(R.id.mGridView);
		// The launching Intent must carry extras; this AreaId is reused by every reload in onMove.
		areaId = getIntent().getExtras().getString("AreaId");
		// The trailing int argument selects the MyGrideView constructor, which matches the
		// three-argument createCommonView.
		mMenuManager = new MenuManager(this, mGridView, this, 0);
		mMenuManager.createCommonView(
				MenuSQLManager.getInstance().getModuleList(2, areaId), 0, areaId);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		
	}

	@Override
	public void onLeftClick() {
		finishPage();
	}

	@Override
	public void onBackPressed() {
		finishPage();
	}

	public void finishPage() {
		if (count > 0) {
			Intent intent = new Intent();
			intent.setAction("MENU_REFRESH");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
		finish();
	}

	@Override
	public void onMiddleClick() {
		
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void onMove(int type) {
		count++;
		// The adapter already exists by this point, so this call only replaces the grid's data
		// list.
		mMenuManager.createCommonView(
				MenuSQLManager.getInstance().getModuleList(2, areaId), 0, areaId);
	}
}
