/*
 * Shows the current user's mutual-help entries for one column in a pull-to-refresh list with
 * paging. Pull-down resets page to 1 and pull-up advances it, and both then call getList. Its
 * response in onSuccess either replaces the data (page 1) or appends to it, and a failure rolls a
 * later page back so the next pull-up asks for it again. setColumnId must be called before the
 * view is first created, because the first request is sent there.
 */
package com.android.SYKnowingLife.Extend.Country.BusySeason.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.BaseMainNoTitleContainerView;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.BusySeason.WebEntity.BusySeasonWebParam;
import com.android.SYKnowingLife.Extend.Country.BusySeason.adapter.BusySeason_Main_HelpList_Adapter;
import com.android.SYKnowingLife.Extend.Country.BusySeason.bean.MciHvBusyMutualList;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的互助：第 0 栏为我发布的互助，第 1 栏为我评论过的互助
 */
public class MyBusySeasonFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String ACTION = "BusyMutual/GetHvMyBusyMutualList";
	private BaseMainNoTitleContainerView containerView;
	private PullToRefreshListView mListView;
	private ImageView mIvNoData;
	/**
	 * The same list instance the adapter holds; it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<MciHvBusyMutualList> data = new ArrayList<MciHvBusyMutualList>();
	private BusySeason_Main_HelpList_Adapter mAdapter;
	/**
	 * Read by every getList call, so changing it later affects only the next request.
	 */
	private int columnId = 0;
	/**
	 * The 1-based page of the pending or last request.
	 */
	private int page = 1;
	private int pageSize = 10;

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built and the first request sent only once; later onCreateView calls return
		// the cached container with its loaded data.
		if (containerView == null) {
			containerView = new BaseMainNoTitleContainerView(mContext, this);
			View view = inflater.inflate(R.layout.country_special_village_fragment_layout, null);
			containerView.getContentLayout().addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mIvNoData = (ImageView) view.findViewById(R.id.no_data);
			mListView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
			mAdapter = new BusySeason_Main_HelpList_Adapter(mContext, data);
			mListView.setAdapter(mAdapter);
			// BOTH enables pull-down for refresh and pull-up for the next page.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.setOnRefreshListener(this);
			getList();
		}
		return containerView;
	}

	private void getList() {
		// The order follows BusySeasonWebParam.GetHvMyBusyMutualList: type, page, pageSize.
		Object[] values = { columnId, page, pageSize };
		String postBody = RequestHelper.getJsonParamByObject(BusySeasonWebParam.GetHvMyBusyMutualList, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(RequestHelper.appendNewApiUrl(ACTION),
				postBody, SharedPreferencesUtil.getStringValueByKey("Token", ""), MciResult.class, mWebService, mWebService);
		mRequest.setActionName(ACTION);
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (ACTION.equals(mTag)) {
			RequestHelper.pharseZipResult(response, new TypeToken<List<MciHvBusyMutualList>>() {
			}.getType());
			List<MciHvBusyMutualList> list = (List<MciHvBusyMutualList>) response.getContent();
			// Page 1 replaces the list, and clearing only here keeps old rows visible while a
			// refresh is pending; an empty later page only shows 没有更多.
			if (page == 1) {
				data.clear();
			} else if (list == null || list.isEmpty()) {
				ToastUtils.showMessage("没有更多");
			}
			if (list != null) {
				data.addAll(list);
			}
			mAdapter.notifyDataSetChanged();
			mIvNoData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
		}
		// Runs for every tag, so neither the pull indicator nor the progress bar stays on.
		mListView.onRefreshComplete();
		containerView.setProgressBarVisible(false);
		containerView.setContentLayoutVisible(true);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Undoes the increment from onPullUpToRefresh: if page 3 fails, page returns to 2 and the
		// next pull-up requests 3 again.
		if (ACTION.equals(mTag) && page > 1) {
			page--;
		}
		ToastUtils.showMessage(errorMsg);
		mListView.onRefreshComplete();
		containerView.setProgressBarVisible(false);
		containerView.setContentLayoutVisible(true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Old rows stay until the page-1 response clears them.
		page = 1;
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getList();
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
