/*
 * Shows a paged, pull-to-refresh list of tour entries from the Tour/GetHvTourList endpoint, 10 per
 * page, sending the stored location and a fixed leading parameter of 2. Pulling down reloads page
 * 1 and replaces the list, while pulling up requests the next page and appends it. The isLoading
 * flag keeps a single request in flight, and ispRefresh tells onSuccess whether to replace or
 * append. A local broadcast with action RecommentMy.refresh also triggers a reload.
 */
package com.android.SYKnowingLife.Extend.Country.xyrecommend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.WebEntity.RecommendWEbParam;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.adapter.RecommentListAdapter;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.bean.MciHvTourList;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecommentMyActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView nListView;
	private List<MciHvTourList> pCommodityInfos;
	private RecommentListAdapter pListAdapter;
	/**
	 * Page number sent with each request. It starts at 1, pull-up increments it, and onFailed
	 * steps it back after a failed load-more.
	 */
	private int pPage = 1;
	private int pPageSize = 10;
	/**
	 * True when the next reply replaces the list, false when it is appended.
	 */
	private boolean ispRefresh = true;
	public boolean ispFirstGet = true;
	private int range = 0;
	/**
	 * Set while a request is in flight. getpListData does nothing while it is true, and both
	 * callbacks clear it.
	 */
	private boolean isLoading = false;
	/**
	 * Stored location read once in initView and sent as "x,y"; when nothing is stored it is
	 * 0.0,0.0.
	 */
	private float posX, posY;
	private String[] actions = { "RecommentMy.refresh" };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = loadContentView(R.layout.mycollect_layout);
		initView(v);
		initTitleBar();
		getpListData();
		// Registers for the refresh action after the first request has already been sent.
		registerReceiver(actions);
	}

	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		// Reloads from page 1 in refresh mode when no request is in flight.
		if ("RecommentMy.refresh".equals(intent.getAction())) {
			if (!isLoading) {
				ispRefresh = true;
				pPage = 1;
			}
			// Also called while a load is in flight; getpListData then ignores it and the page
			// state is left unchanged.
			getpListData();
		}
	}

	private void initTitleBar() {
		showTitleBar(true, true, false);
		setTitleBarText("", "我的乡游", "");
		setTitleBarVisible(true);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
	}

	private void initView(View v) {

		posX = SharedPreferencesUtil.getfloatValueByKey("aMapLocationX", 0);
		posY = SharedPreferencesUtil.getfloatValueByKey("aMapLocationY", 0);

		pCommodityInfos = new ArrayList<MciHvTourList>();
		pListAdapter = new RecommentListAdapter(RecommentMyActivity.this,
				pCommodityInfos, false);
		ImageView imageView = (ImageView) v
				.findViewById(R.id.mycollect_list_imageview);
		nListView = (PullToRefreshListView) v
				.findViewById(R.id.app_base_layout_listview);
		// The image shows whenever the adapter is empty; Mode.BOTH enables both pull-down and
		// pull-up.
		nListView.setEmptyView(imageView);
		nListView.setAdapter(pListAdapter);
		nListView.setMode(PullToRefreshBase.Mode.BOTH);
		nListView.setOnRefreshListener(this);
		nListView.getRefreshableView().setDivider(
				getResources().getDrawable(
						R.color.fragment_activity_set_background));
		nListView.getRefreshableView().setDividerHeight(1);
	}

	public void getpListData() {
		if (!isLoading) {
			isLoading = true;
			// Positional parameters for RecommendWEbParam.paraGetRecommentList: 2, two empty
			// strings, the location, range (0), the page and the page size.
			Object[] values = new Object[] {
					2,
					"",
					"",
					posX + "," + posY,
					range,
					pPage, pPageSize };
			String url = RequestHelper.appendNewApiUrl("Tour/GetHvTourList");
			String sToken = SharedPreferencesUtil.getStringValueByKey("Token",
					"");
			String requestStr = RequestHelper.getJsonParamByObject(
					RecommendWEbParam.paraGetRecommentList, values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
					url, requestStr, sToken, MciResult.class, mWebService,
					mWebService);
			mRequest.setActionName("Tour/GetHvTourList");
			mRequest.doRequest();

		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Tour/GetHvTourList")) {
			if (response.getContent() != null) {
				Type zipType = new TypeToken<List<MciHvTourList>>() {
				}.getType();
				RequestHelper.pharseZipResult(response, zipType);

				List<MciHvTourList> mlInfos = (List<MciHvTourList>) response
						.getContent();
				// Refresh mode replaces the list. A page shorter than pPageSize, such as 7 of 10,
				// marks the end, a full page leaves load-more on, and an empty reply clears the
				// list.
				if (ispRefresh) {
					if (mlInfos != null && mlInfos.size() > 0) {
						pCommodityInfos.clear();
						pCommodityInfos.addAll(mlInfos);
						pListAdapter.notifyDataSetChanged();
						if (mlInfos.size() < pPageSize) {
							nListView
									.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
						} else {

							nListView
									.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
						}

					} else {
						pCommodityInfos.clear();
						pListAdapter.notifyDataSetChanged();
						nListView
								.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
					}
				} else {
					// Append mode adds any rows and keeps load-more on; an empty page shows a
					// toast and marks the end.
					if (mlInfos != null && mlInfos.size() > 0) {
						pCommodityInfos.addAll(mlInfos);
						pListAdapter.notifyDataSetChanged();
						nListView
								.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
					} else {
						Toast.makeText(this, "没有更多", Toast.LENGTH_LONG).show();
						nListView
								.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
					}
				}
			} else if (ispRefresh) {
				// A reply without content clears the list only in refresh mode; in append mode the
				// list is kept.
				pCommodityInfos.clear();
				pListAdapter.notifyDataSetChanged();
			}
			// Clearing isLoading here lets the next pull or broadcast send a request.
			isLoading = false;
			nListView.onRefreshComplete();
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("Tour/GetHvTourList")) {
			isLoading = false;
			// Rolls back the increment from onPullUpToRefresh. For example, a failed page 3 leaves
			// pPage at 2, so the next pull-up asks for page 3 again.
			if (!ispRefresh && pPage > 1) {
				pPage--;
			}
			if (errorMsg != null) {
				showToast(errorMsg);
			}
			nListView.onRefreshComplete();
			nListView.showProgressBar(false);
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down resets to page 1 in refresh mode; it is ignored while a load is in flight.
		if (!isLoading) {
			getTimeText("culturalHall_main_updateTime");
			ispRefresh = true;
			pPage = 1;
			getpListData();
			nListView.setRefreshing();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up advances the page in append mode. It is ignored while loading, so pPage is not
		// bumped twice for one request.
		if (!isLoading) {

			setTextLabel(nListView, false, true, "");
			ispRefresh = false;
			pPage++;
			getpListData();
			nListView.setRefreshing();
			nListView.showProgressBar(true);
		}
	}
}
