/*
 * One page of the subscribe screen lists sites in a MediaSubManagerListAdapter, and a tap
 * subscribes or unsubscribes through PostNoticeSiteBook. setRecomList may run before onCreateView,
 * so it always keeps a copy in sites, and onCreateView replays that copy once the adapter exists.
 * A successful request flips the tapped site's flag, redraws the rows and broadcasts
 * mediaSiteRefresh.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Media.Adapter.MediaSubManagerListAdapter;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciNoticeSite;
import com.android.SYKnowingLife.KLApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the subscribe screen: sites offered to the user; a tap subscribes or unsubscribes.
 * The list may be set before the page's view exists.
 */
public class MediaSlideRecomFragment extends BaseFragment implements MediaSubManagerListAdapter.BookSiteClick {
	private List<MciNoticeSite> sites = new ArrayList<MciNoticeSite>();
	private MediaSubManagerListAdapter adapter;
	/**
	 * The site of the last tap, which onSuccess reads to choose the toast and the flag to flip.
	 */
	private MciNoticeSite bookingSite;

	public MediaSlideRecomFragment() {
	}

	public MediaSlideRecomFragment(Activity activity) {
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setTitleBarVisible(false);
		setProgressBarVisible(false);
		ListView listView = new ListView(mContext);
		setContentView(listView);
		adapter = new MediaSubManagerListAdapter(mContext, 1);
		adapter.setBookSiteClick(this);
		listView.setAdapter(adapter);
		setRecomList(sites);
	}

	public void setRecomList(List<? extends MciNoticeSite> list) {
		// Copies the caller's list. Once the view exists, the content shows only when there is at
		// least one site, and the tips image shows otherwise.
		sites = new ArrayList<MciNoticeSite>(list);
		if (adapter != null) {
			adapter.notifyDataSetChange(new ArrayList<MciNoticeSite>(sites));
			setContentLayoutVisible(sites.size() > 0);
			getBaseContainerView().getTipsImageView().setVisibility(sites.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onBookSite(MciNoticeSite site) {
		bookingSite = site;
		// Direction is 2 to unsubscribe a booked site and 1 to subscribe, and type is the site's
		// FSiteType. For example, a booked site of type 3 sends {code, "3", "2"}.
		KLApplication.getInstance_2().doRequest(mContext, "PostNoticeSiteBook", new String[] { "siteCode", "type", "direction" },
				new String[] { site.getFSCode(), String.valueOf(site.getFSiteType()), site.isFIsBook() ? "2" : "1" }, mWebService,
				mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		// The toast reads the flag before it is flipped, so a site that was booked reports 取消订阅成功.
		ToastUtils.showMessage(bookingSite.isFIsBook() ? "取消订阅成功" : "订阅成功");
		bookingSite.setFIsBook(!bookingSite.isFIsBook());
		adapter.notifyDataSetChanged();
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("mediaSiteRefresh"));
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		ToastUtils.showMessage(StringUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg);
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	public void onLeftClick() {
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}
}
