/*
 * Shows the user's feedback entries as a paged, pull-to-refresh list with a highlighted total
 * count. onCreate builds the views and requests page 1. Pull-down resets to page 1 and pull-up
 * asks for the next page, both through PostCount, which sends a "GetFeedbackList" request with
 * page and pageSize. onSuccess either replaces or appends to infos, the list handed to the
 * adapter, and sets the load-more tip, while onFailed undoes a load-more page step. The isLoading
 * flag keeps one request in flight and is cleared by either callback.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciWsOnlineFeedback;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.Extend.User.adapter.FeedbackListAdapter;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private FeedbackListAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Backing list handed to the adapter; it is cleared and appended in place rather than
	 * replaced.
	 */
	private List infos;
	private ImageView empty;
	private TextView count;
	/**
	 * One-based page number sent with each request; reset to 1 on refresh, advanced on pull-up and
	 * stepped back if that load fails.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * True when the pending response should replace the list, false when it should be appended to
	 * it.
	 */
	private boolean isRefresh = true;
	public boolean isFirstGet = true;
	private String num = "0";
	/**
	 * Set when a request is sent and cleared in onSuccess or onFailed, so pulls made in the
	 * meantime are ignored.
	 */
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.feedback_list_layout);
		initView();
		getlistData();
	}

	private void initTitle() {
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		showTitleBar(true, true, false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setTitleBarText("", "联系我们", "");
	}

	private void initView() {
		initTitle();
		infos = new ArrayList();
		adapter = new FeedbackListAdapter(FeedbackListActivity.this, infos);
		count = (TextView) findViewById(R.id.feedback_tv_num);
		empty = (ImageView) findViewById(R.id.feedback_empty);
		listView = (PullToRefreshListView) findViewById(R.id.app_base_layout_listview);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
		listView.setEmptyView(empty);
		listView.setOnRefreshListener(this);
	}

	private void getlistData() {
		if (isRefresh)
			page = 1;
		PostCount();
	}

	/**
	 * Drops the call if a request is already pending; the response comes back through onSuccess or
	 * onFailed under the same tag.
	 */
	private void PostCount() {
		if (!isLoading) {
			isLoading = true;
			KLApplication.getInstance_2().doRequest(
					mContext,
					"GetFeedbackList",
					UserWebParam.paraGetFeedbackList,
					new Object[] { page, pageSize }, mWebService,
					mWebService);

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			isRefresh = true;
			listView.setRefreshing();
			page = 1;
			PostCount();
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
					getResources().getString(
							R.string.xlistview_header_last_time)
							+ sdf.format(date));
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			// Advances before sending; onFailed decrements it again so a retry asks for the same
			// page.
			page++;
			isRefresh = false;
			listView.setRefreshing();
			listView.showProgressBar(true);
			PostCount();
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
		if (mTag.equals("GetFeedbackList")) {
			// The response's message field carries the total count, which is shown with the number
			// wrapped in a coloured font tag.
			num = response.getMsg();
			String text = "已有 " + num + " 条反馈";
			count.setText(Html.fromHtml(text.replaceAll(num, "<font color='#09b992'>" + num +"</font>")));
			if (response.getContent() != null) {
				Type zipType = new TypeToken<List<MciWsOnlineFeedback>>() {
				}.getType();
				// Decodes the compressed content into a List of MciWsOnlineFeedback stored back in
				// the response, which getContent then returns.
				RequestHelper.pharseZipResult(response, zipType);
				List<MciWsOnlineFeedback> mlInfos = (List) response
						.getContent();
				if (isRefresh) {
					infos.clear();
					if ((mlInfos != null) && (mlInfos.size() > 0)) {
						infos.addAll(mlInfos);
						// A short page marks the end: with pageSize 10, 7 items give NOMORE and 10
						// items give MORE.
						if(mlInfos.size()<pageSize) {
							listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
						} else {
							listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty or missing next page leaves the list unchanged and tells the user
					// there is no more data.
					if ((mlInfos != null) && (mlInfos.size() > 0)) {
						infos.addAll(mlInfos);
						adapter.notifyDataSetChanged();
						listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
					} else {
						showToast("没有更多数据");
						listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
					}
				}
				LogUtil.e("infos的长度", infos.size() + "");
			}
			// Reached even when the content is null, so the loading flag and spinners are reset
			// for every response with this tag.
			isLoading = false;
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		ToastUtils.showMessage(errorMsg);
		if (!isRefresh)
			page--;
		isLoading = false;
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		listView.showProgressBar(false);
		listView.onRefreshComplete();
	}

}
