/*
 * Shows the user's point-log entries as a paged list that can be pulled down to refresh or pulled
 * up to load more. getDate posts the user id, pageIndex and pageSize to the
 * "MemberIntegral/GetUserPointLog" API with the stored token. onSuccess decodes the entries and
 * replaces or appends them according to isRefresh, and reads the total count from the response
 * message. Pulling down resets to page 1, and pulling up advances pageIndex; onFailed rolls that
 * step back. isLoading is shared by the refresh handlers and getDate, so requests never overlap.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase.Mode;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView.LoadMoreType;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.User.LocalBean.MemberPointLog;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.Extend.User.adapter.GradeDetailListAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 积分明细
 */
public class UserGradeDetailActivity extends BaseActivity implements
		OnRefreshListener2<ListView> {
	private PullToRefreshListView mListView;
	/**
	 * Page numbers start at 1.
	 */
	private int pageIndex = 1;
	/**
	 * Page size sent to the server; a refresh page shorter than this means there is no more data.
	 */
	private int pageSize = 20;
	private boolean isLoading = false;
	/**
	 * true means the next response replaces the list; false means it is appended.
	 */
	private boolean isRefresh = true;
	private boolean isHasData = true;
	private GradeDetailListAdapter adapter;
	/**
	 * The adapter holds this same list instance, so the list is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<MemberPointLog> list;
	/**
	 * Read from the response message; stays 0 until parsed, and with 0 the check
	 * pageIndex*pageSize >= total is always true.
	 */
	private int total =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.app_base_listview_layout);
		initView();
		initTitle();
		getDate();
	}

	private void initView() {

		list = new ArrayList<MemberPointLog>();
		adapter = new GradeDetailListAdapter(this, list);
		mListView = (PullToRefreshListView) findViewById(R.id.app_base_layout_listview);
		mListView.setAdapter(adapter);
		mListView.setMode(Mode.BOTH);
		mListView.setOnRefreshListener(this);
	}

	private void initTitle() {
		// Content stays hidden behind the progress bar until the first response or failure.
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		showTitleBar(true, true, false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setTitleBarText("", "积分明细", "");
	}

	/**
	 * 获取列表数据
	 */
	private void getDate() {
		// Skipped while a request is pending; the pull handlers rely on this same flag.
		if (!isLoading) {
			isLoading = true;
			Object[] values = new Object[] {UserUtil.getFUID(),
					pageIndex, pageSize };
			String url = RequestHelper.appendNewApiUrl("MemberIntegral/GetUserPointLog");
			String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
			String body = RequestHelper.getJsonParamByObject(UserWebParam.paraGetUserPointLog, values);
			// The action name set below is the tag that onSuccess compares against.
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, body, token, MciResult.class,mWebService,mWebService);
			mRequest.setActionName("MemberIntegral/GetUserPointLog");
			mRequest.doRequest();
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if(mTag.equals("MemberIntegral/GetUserPointLog"))
		{
			dimissDialog();
			// The anonymous TypeToken subclass keeps the generic List<MemberPointLog> type for
			// decoding.
			Type type = new TypeToken<List<MemberPointLog>>() {
			}.getType();
			if(response.getContent() != null){
				// The cast below relies on this call having turned the content into a
				// List<MemberPointLog>.
				RequestHelper.pharseZipResult(response, type);
				List<MemberPointLog> songsComposes = (List<MemberPointLog>) response
						.getContent();
				try{
					// A message that does not parse is ignored, and the previous total is kept.
					total = Integer.parseInt(response.getMsg());
				}catch (Exception ex){}
				if (isRefresh)
				{
					list.clear();
					if (null != songsComposes && songsComposes.size() > 0) {
						list.addAll(songsComposes);
						// For example, 15 entries on a refresh is fewer than 20, so no more pages
						// are offered.
						if (songsComposes.size() < pageSize) {
							isHasData = false;
						} else {
							isHasData = true;
						}
					} else {
						isHasData = false;
					}
					adapter.notifyDataSetChanged();
				} else
				{
					// When appending, an empty page shows "没有更多数据" and stops further loading.
					if (null != songsComposes && songsComposes.size() > 0)
					{
						list.addAll(songsComposes);
						adapter.notifyDataSetChanged();
						isHasData = true;
					}
					else {
						ToastUtils.showMessage("没有更多数据");
						isHasData = false;
					}
				}
			}			
		}else
		{
			// For any other tag, a refresh empties the list.
			if(isRefresh){
				list.clear();
				adapter.notifyDataSetChanged();
				isHasData = false;
			}
		}
		isLoading = false;
		mListView.onRefreshComplete();
		// For example, pageIndex 2, pageSize 20 and total 35 give 40 >= 35, so NOMORE is shown
		// even after a full page.
		if(pageIndex*pageSize >= total){
			isHasData =false;
		}
		if(!isHasData)
		{
			mListView.setLoadMoreTips(LoadMoreType.NOMORE);
		}else
		{
			mListView.setLoadMoreTips(LoadMoreType.MORE);
		}
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (null != errorMsg) {
			ToastUtils.showMessage(errorMsg);
			
		}
		if (!isRefresh) {
			// Undoes the increment from onPullUpToRefresh, so a retry asks for the same page.
			pageIndex--;
		}
		isLoading = false;
		mListView.onRefreshComplete();
		mListView.showProgressBar(false);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			isRefresh = true;
			mListView.setRefreshing();
			// Reset before getDate, because getDate reads pageIndex when it builds the request.
			pageIndex = 1;
			getDate();
			mListView.setMode(Mode.BOTH);
			// The header label shows the time of this refresh, formatted as "yyyy-MM-dd HH:mm".
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
					getResources().getString(
							R.string.xlistview_header_last_time)
							+ simpleDateFormat.format(date));
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			// Advanced before the request; onFailed decrements it if the request fails.
			pageIndex++;
			isRefresh = false;
			mListView.setRefreshing();
			mListView.showProgressBar(true);
			getDate();
			mListView.setMode(Mode.BOTH);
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
}
