/*
 * Loads one category of orders from the server page by page into a pull-to-refresh list. The
 * category comes from the "fragmentTag" argument. getHvBrandsOrderList sends type, page and
 * pageSize, and isLoading allows one request at a time. Pulling down resets to page 1 and replaces
 * the list; pulling up moves to the next page and appends. onSuccess decodes the response and sets
 * isHasData, which picks the footer text. onFailed undoes the page step of a failed load-more.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.os.Bundle;
import android.view.View;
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
import com.android.SYKnowingLife.Extend.Country.buyCommodity.adapter.MyOrderListAdapter;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvOrderItemModel;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvOrderScanItems;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndustryOrderListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	
	private MyOrderListAdapter adapter;
	private List<MciHvOrderItemModel> list;
	private PullToRefreshListView mListView;
	private int type;
	private int page = 1;// 当前页数
	private int pageSize = 10;//页长
	private boolean isLoading = false; // 是否正在加载中
	//是否是刷新 true表示刷新 false表示加载更多
	private boolean isRefresh = true;
	private boolean isHasData = true;//是否有数据
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		
		Bundle bundle = this.getArguments();
		// Arguments must be set before this runs, since calling getInt on a null bundle throws; a
		// missing key means type 0.
		type = bundle.getInt("fragmentTag", 0);
		
		View view = loadContentView(R.layout.industryorderlist_layout);
		initView(view);
		// The first request starts with page 1 and isRefresh true, so its result replaces the
		// empty list.
		getHvBrandsOrderList();
		setTitleBarVisible(false);
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
	}
	/*
	 * 初始化视图
	 */
	private void initView(View view) {
		list = new ArrayList<MciHvOrderItemModel>();
		adapter = new MyOrderListAdapter(getActivity(), list);
		mListView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
	}
	//请求订单列表数据
	private void getHvBrandsOrderList(){
		if (!isLoading) {
			// The values are matched by position to paraGetHvBrandsOrderList, for example tab 1 on
			// its first load sends {1, 1, 10}.
			Object[] values = { type,page,pageSize};
			String url = RequestHelper.appendNewApiUrl("Order/GetHvBrandsOrderList");
			String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
			String json = RequestHelper.getJsonParamByObject(BuyCommodityWebParam.paraGetHvBrandsOrderList, values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, json, token, MciResult.class, mWebService, mWebService);
			mRequest.setActionName("Order/GetHvBrandsOrderList");
			// The flag is set before the request is sent and is cleared in onSuccess or onFailed,
			// so pulls made in between are ignored.
			isLoading = true;
			mRequest.doRequest();
		}
	}
	
	@SuppressWarnings("serial")
	@Override
	public void onSuccess(String mTag, MciResult response) {
		// The tag equals the action name set on the request, which separates this reply from
		// others the base class may deliver.
		if (mTag.equals("Order/GetHvBrandsOrderList")) {
			dimissDialog();
			Type resultType = new TypeToken<MciHvOrderScanItems>() {}.getType();
			// With null content the list is left unchanged, but the flags, refresh state and
			// footer below are still updated.
			if(response.getContent()!=null){
				RequestHelper.pharseZipResult(response, resultType);
				MciHvOrderScanItems result = (MciHvOrderScanItems) response.getContent();
				List<MciHvOrderItemModel> listItem = result.getLBrandOrders();
				// A refresh clears old rows first, so an empty first page leaves an empty list and
				// sets isHasData false, which shows the no-more footer.
				if(isRefresh){
					list.clear();
					if(listItem!=null && listItem.size()>0){
						list.addAll(listItem);
						isHasData = true;
					} else {
						isHasData = false;
					}
					adapter.notifyDataSetChanged();
				} else {
					// On load-more, an empty page keeps the rows already shown and only tells the
					// user there is no more data.
					if(listItem!=null && listItem.size()>0){
						list.addAll(listItem);
						adapter.notifyDataSetChanged();
						isHasData = true;
					} else {
						ToastUtils.showMessage("没有更多数据");
						isHasData = false;
					}
				}
			}
		}
		// These steps run for every tag, so the loading flag and the refresh indicator are always
		// reset when a reply arrives.
		isLoading = false;
		mListView.onRefreshComplete();
		if(!isHasData){
			mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
		} else {
			mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
		}
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("Order/GetHvBrandsOrderList")) {
			dimissDialog();
			if(errorMsg!=null){
				ToastUtils.showMessage(errorMsg);
			} 
			// Only a failed load-more steps back, so after page 3 fails, page returns to 2 and the
			// next pull-up asks for page 3 again.
			if (!isRefresh && page > 1) {
				page--;
			}
			isLoading = false;
			mListView.onRefreshComplete();
			mListView.showProgressBar(false);
		}
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulls made while a request is in flight are ignored, so page and isRefresh keep the
		// values of that request.
		if (!isLoading) {
			isRefresh = true;
			mListView.setRefreshing();
			// page is reset before the request is built, because getHvBrandsOrderList reads page
			// when it builds the parameters.
			page = 1;
			getHvBrandsOrderList();
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			// 更新最后刷新时间
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// The header label becomes the last-time text followed by the current time in
			// "yyyy-MM-dd HH:mm" format.
			mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getResources().getString(R.string.xlistview_header_last_time)+ simpleDate.format(date));
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			// The page moves forward before the request, for example from 1 to 2; onFailed moves
			// it back if the request fails.
			page++;
			isRefresh = false;
			mListView.setRefreshing();
			getHvBrandsOrderList();
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.showProgressBar(true);
		}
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
