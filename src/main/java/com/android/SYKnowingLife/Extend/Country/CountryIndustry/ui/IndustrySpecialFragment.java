/*
 * Loads a paged list of special products from "Product/GetHvSpecialList" and shows it in a
 * pull-to-refresh list that the fragment itself listens to. The region id comes from the area
 * selection saved in shared preferences. A pull-down resets to page 1 and replaces the list, and a
 * pull-up moves to the next page and appends to it. onSuccess decides from the batch size and the
 * total count in the response message whether more pages exist, and onFailed steps the page back
 * after a failed load-more. Tapping the search bar opens CategoriesFindActivity.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.Adapter.SpecialityAdapter;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.IndustryWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvSpecialBase;
import com.android.SYKnowingLife.Extend.Country.webBean.MciCustomerAreaList;
import com.android.SYKnowingLife.Extend.Media.ui.SearchBar;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndustrySpecialFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Sent as the request's page size and compared against each batch's size: a batch shorter than
	 * this marks the last page.
	 */
	private int pageSize = 10;
	private View view;
	private PullToRefreshListView mListView;
	private List<MciHvSpecialBase> mlist;
	private SpecialityAdapter mAdapter;// 产品列表适配器
	private SearchBar mSearchBar;
	/**
	 * rid is filled in initView from the saved area; tid is never assigned, so every request sends
	 * it as an empty string.
	 */
	private String rid = "",tid="";
	private int type = 3;
	private String keyword = "";
	/**
	 * One-based page number: incremented on pull-up, reset to 1 on pull-down, decremented when a
	 * load-more request fails.
	 */
	private int page = 1;
	/**
	 * Total item count parsed from the response message; it keeps its previous value when the
	 * message is not a number.
	 */
	private int totalNum = 0;
	/**
	 * Checked by both pull handlers before they start a request.
	 */
	private boolean isLoading = false;// 是否正在获取网络数据
	private boolean isRefresh = true;// 是否刷新
	private boolean isHasData = true;// 是否有更多数据可以提取
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		view = loadContentView(R.layout.ispecial_layout);
		setTitleBarVisible(false);
		setProgressBarVisible(true);
		setContentLayoutVisible(false);
		initView();
		// The first load runs with page 1 and isRefresh true, so its result replaces the empty
		// list.
		getSpecialList();
	}
	private void initView() {
		mlist = new ArrayList<MciHvSpecialBase>();
		mAdapter = new SpecialityAdapter(getActivity(), mlist,1);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.app_base_layout_listview);
		mSearchBar = (SearchBar) view.findViewById(R.id.is_search);
		mSearchBar.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		// With no saved area JSON, rid stays an empty string.
		String json = SharedPreferencesUtil.getStringValueByKey(
				"keyCurrentAreaSelected", "");
		if (!StringUtils.isEmpty(json)) {
			Type type = new TypeToken<MciCustomerAreaList>() {
			}.getType();
			MciCustomerAreaList ma = (MciCustomerAreaList) JsonUtil.json2Any(json, type);
			// rid is replaced only when the stored area's id differs from this constant.
			if (!("00000000-0000-0000-0000-000000000000"
					.equals(ma.getRID()))) {
				rid = ma.getRID();
			}
		}
	}
	private void getSpecialList() {
		// Positional values sent with the parameter list IndustryWebParam.paraGetHvSpecialList, so
		// their order follows that list.
		Object[] values = new Object[]{rid, tid, type, keyword, page, pageSize, "CYKX"};
		String url = RequestHelper.appendNewApiUrl("Product/GetHvSpecialList");
		final String authorization = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");
		String postBody = RequestHelper.getJsonParamByObject(IndustryWebParam.paraGetHvSpecialList, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, authorization, MciResult.class, mWebService,
				mWebService);
		// This action name is the tag that onSuccess and onFailed compare against, so the strings
		// must stay identical.
		mRequest.setActionName("Product/GetHvSpecialList");
		mRequest.doRequest();
	}
	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Product/GetHvSpecialList")) {
			if (response.getContent() != null) {
				Type zipType = new TypeToken<List<MciHvSpecialBase>>() {
				}.getType();
				// Decodes the response content into a List of MciHvSpecialBase in place, which is
				// why getContent is cast to that list right after.
				RequestHelper.pharseZipResult(response, zipType);
				List<MciHvSpecialBase> specialList = (List<MciHvSpecialBase>) response
						.getContent();
				try {
					totalNum = Integer.parseInt(response.getMsg());
				} catch (Exception e) {
				}
				// Refresh replaces the list; an empty batch leaves isHasData as the pull handler
				// set it.
				if (isRefresh) {
					this.mlist.clear();
					if (specialList != null && specialList.size() > 0) {
						this.mlist.addAll(specialList);
						if (specialList.size() < pageSize) {
							isHasData = false;
						}
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// Load-more appends; an empty batch means the end has been reached.
					if (specialList != null && specialList.size() > 0) {
						this.mlist.addAll(specialList);
						if (specialList.size() < pageSize) {
							isHasData = false;
						}
					} else {
						isHasData = false;
					}
					mAdapter.notifyDataSetChanged();
				}
				// Example: totalNum 25 with pageSize 10 keeps more data on page 2 (25 > 20) and
				// stops on page 3 (25 <= 30). A total of 0 skips this check.
				if (totalNum > 0 && totalNum <= page * pageSize) {
					isHasData = false;
				}
			}
			mListView.onRefreshComplete();
			if (!isHasData) {
				mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
			} else {
				mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
			}
		}
		// The progress bar is hidden and the content shown for any tag, including the first load.
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
	}
	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("Product/GetHvSpecialList")) {
			if (errorMsg != null)
				ToastUtils.showMessage(errorMsg);
			// Undoes the page++ from onPullUpToRefresh, so the next pull-up asks for the same page
			// again.
			if (!isRefresh)
				page--;
			mListView.onRefreshComplete();
		}
		isLoading = false;
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
		mListView.showProgressBar(false);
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
	@Override
	protected void lazyLoad() {
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			isRefresh = true;
			// Clearing the end flag lets pull-up work again after a refresh.
			isHasData = true;
			mListView.setRefreshing();
			page = 1;
			getSpecialList();
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			// Stamps the pull-down header with the current time as the last update.
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = getResources().getString(
					R.string.xlistview_header_last_time)
					+ format.format(date);
			mListView.getLoadingLayoutProxy(true,
					false).setLastUpdatedLabel(time);
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			// The page is advanced before the request so that getSpecialList asks for the next
			// page.
			page++;
			isRefresh = false;
			mListView.setRefreshing();
			getSpecialList();
			// Reset to true here; onSuccess clears it again if this batch turns out to be the
			// last.
			isHasData = true;
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.showProgressBar(true);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.is_search:
			Intent mInetnt=new Intent(getActivity(),CategoriesFindActivity.class);
			this.startActivity(mInetnt);
			break;
		default:
			break;
		}
	}
}
