/*
 * Pops a full-width list of sites. Every showAtLocation asks the callback to reload the sites.
 * refreshList hands a new list and the stored title to the adapter, so sendTitle must come before
 * refreshList for a new title to show. A tap marks that row in the adapter, passes the chosen site
 * to changeSite with refresh true, and closes the popup.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.SYKnowingLife.Extend.Media.Adapter.MediaSiteListAdapter;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSite;

import java.util.ArrayList;

/**
 * The list of the user's sites under the media tab's title: a tap switches to that site. Each
 * time it is shown it asks the callback to fetch the site list again.
 */
public class MediaSiteSelectPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private MediaSiteListAdapter adapter;
	private RefreshSiteCallBack callBack;
	private String title;

	public interface RefreshSiteCallBack {
		void refreshSiteData();

		void changeSite(boolean refresh, MciMediaSite mediaSite);
	}

	public MediaSiteSelectPopupWindow(Activity activity, ArrayList<MciMediaSite> sites, String FSCode, RefreshSiteCallBack callBack,
			String title) {
		super(activity);
		this.callBack = callBack;
		this.title = title;
		adapter = new MediaSiteListAdapter(activity, sites, title);
		ListView listView = new ListView(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Only stores the title; it reaches the adapter on the next refreshList call.
	 */
	public void sendTitle(String title) {
		this.title = title;
	}

	public void refreshList(ArrayList<MciMediaSite> sites) {
		adapter.notifyDataSetChanged(sites, title);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Asking for fresh data on every show keeps the list current without the host reloading it
		// first.
		callBack.refreshSiteData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setHaveUpdateNum(position);
		// The list has no header, so the tapped position indexes the adapter's items directly.
		callBack.changeSite(true, adapter.getItem(position));
		dismiss();
	}
}
