/*
 * Shows the user's collection list from "Product/GetMyCollectionList" in a pull-to-refresh list,
 * paged by a cursor rather than a page number. The type set through setColumnId is given to the
 * adapter and sent with every request. LastTime carries the response message into the next
 * request. A pull-down clears that cursor and replaces the list, and a pull-up keeps it and
 * appends. isLoading is set just before a request goes out and cleared in onSuccess and onFailed,
 * so overlapping requests are dropped.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.WebEntity.BuyCommodityWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.adapter.CommodityListAdapter;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciMyCollectionsList;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductCollectFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Set only through setColumnId; read by the adapter in initView and by each request.
	 */
	private int type;
	private PullToRefreshListView listView;
	private ArrayList<MciMyCollectionsList> list;
	private CommodityListAdapter adapter;
	private ImageView tipsImageView;
	private int pageSize = 20;// 每页显示记录数
	private boolean isLoading = false;// 是否正在获取网络数据
	private boolean isRefresh = true;// 是否刷新
	private boolean isHasData = true;// 是否有更多数据可以提取
	/**
	 * Paging cursor: null asks for the list from the start, and after each success it holds the
	 * response message.
	 */
	private String LastTime = null;// 数据更新时间
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		View view = loadContentView(R.layout.mycollect_layout);
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		initView(view);
		setTitleBarVisible(false);
		// The first load has isRefresh true, so its result replaces the empty list.
		getHvMyBrandList();
	}
	/**
	 * Must be called before onCreateView, because initView and the first request read type;
	 * otherwise both get 0.
	 */
	public void setColumnId(int id) {
		type = id;
	}
	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		list = new ArrayList<MciMyCollectionsList>();
		adapter = new CommodityListAdapter(mContext, list, type);
		tipsImageView = (ImageView) view
				.findViewById(R.id.mycollect_list_imageview);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.app_base_layout_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setDividerPadding(10);
		listView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		// The tips image appears whenever the adapter has no rows, such as after a refresh that
		// returns nothing.
		listView.setEmptyView(tipsImageView);
	}
	/**
	 * 查询我的收藏
	 */
	private void getHvMyBrandList() {
		// A request is skipped entirely while one is still running.
		if (!isLoading) {
			// Positional values sent with the parameter list
			// BuyCommodityWebParam.paraGetHvMyBrandList, so their order follows that list.
			Object[] values = new Object[] {type,LastTime,pageSize };
			String url = RequestHelper.appendNewApiUrl("Product/GetMyCollectionList");
			final String authorization = SharedPreferencesUtil
					.getStringValueByKey("Token", "");
			String postBody = RequestHelper
					.getJsonParamByObject(
							BuyCommodityWebParam.paraGetHvMyBrandList,
							values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
					url, postBody, authorization, MciResult.class,
					mWebService, mWebService);
			mRequest.setActionName("Product/GetMyCollectionList");
			// Set before doRequest so that a pull arriving in the meantime is ignored.
			isLoading = true;
			mRequest.doRequest();
		}
	}
	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Product/GetMyCollectionList")) {
			dimissDialog();
			Type zipType = new TypeToken<List<MciMyCollectionsList>>() {}.getType();
			if (response.getContent() != null) {
				// Decodes the content in place into a list of MciMyCollectionsList before it is
				// cast.
				RequestHelper.pharseZipResult(response, zipType);
				List<MciMyCollectionsList> mciHvBrandItems = (List<MciMyCollectionsList>) response
						.getContent();
				// On refresh, an empty or null batch clears the list and marks the end, which
				// shows the empty view.
				if (isRefresh) {
					this.list.clear();
					if (mciHvBrandItems != null && mciHvBrandItems.size() > 0) {
						this.list.addAll(mciHvBrandItems);
						isHasData = true;
					} else {
						isHasData = false;
					}
					adapter.notifyDataSetChanged();
				} else {
					// On load-more, an empty batch shows a "no more data" toast and marks the end
					// without touching the list.
					if (mciHvBrandItems != null && mciHvBrandItems.size() > 0) {
						this.list.addAll(mciHvBrandItems);
						adapter.notifyDataSetChanged();
						isHasData = true;
					} else {
						ToastUtils.showMessage("没有更多数据");
						isHasData = false;
					}
				}
			}
			// The cursor advances for any response with this tag, even when the content is null.
			LastTime = response.getMsg();
		}
		// Cleared for any tag, so a response to a different request also unblocks loading.
		isLoading = false;
		listView.onRefreshComplete();
		if (!isHasData) {
			listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
		} else {
			listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
		}
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}
	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("Product/GetMyCollectionList")) {
			dimissDialog();
			if (errorMsg != null)
				ToastUtils.showMessage(errorMsg);
			isLoading = false;
			listView.onRefreshComplete();
			listView.showProgressBar(false);
		}
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			isRefresh = true;
			listView.setRefreshing();
			// A null cursor makes the next request start from the beginning of the collection.
			LastTime = null;
			getHvMyBrandList();
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = getResources().getString(
					R.string.xlistview_header_last_time) + format.format(date);
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(time);
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			// LastTime is left as it is, so the request continues after the last batch received.
			isRefresh = false;
			listView.setRefreshing();
			getHvMyBrandList();
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.showProgressBar(true);
		}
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
}
