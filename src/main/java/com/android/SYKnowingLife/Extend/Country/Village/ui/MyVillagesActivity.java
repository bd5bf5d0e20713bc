/*
 * Shows the user's liked villages in a pull-to-refresh list with paging. onCreate builds the views
 * and an empty adapter bound to lMyVillages, then sends the first request. Pulling down resets to
 * page 1, pulling up moves to the next page, and each calls getMyVillage with the stored
 * coordinates, page and pageSize. onSuccess either replaces or extends lMyVillages depending on
 * isRefresh, and onFailed steps the page back after a failed load-more. isLoading, set only by the
 * pull handlers, stops them from starting overlapping requests, and a "MyVillages.refresh"
 * broadcast takes the same path as pulling down.
 */
package com.android.SYKnowingLife.Extend.Country.Village.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.Village.WebEntity.MciHvVillageList;
import com.android.SYKnowingLife.Extend.Country.Village.WebEntity.VillageWebParam;
import com.android.SYKnowingLife.Extend.Country.Village.adapter.MyVillageListViewAdapter;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我喜欢的村庄Activity
 */
public class MyVillagesActivity extends BaseActivity implements
	PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView lvMyOrders;// ListView列表
	private MyVillageListViewAdapter mAdapter;	//适配器
    private int page = 1;	//页码
	/**
	 * Rows requested per page.
	 */
	private int pageSize =  20;	//条数
	private boolean isLoading =  false;
	private List<MciHvVillageList> lMyVillages;	//请求的数据存放LIST
	/**
	 * Starts true so that the first response, sent from onCreate, replaces the list rather than
	 * appending to it.
	 */
	private boolean isRefresh = true;
	private String villageId;// 村庄id
	private String[] actions= {"MyVillages.refresh"};	//接收广播
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.my_villages);
		LogUtil.e("用户id", UserUtil.getFUID());
		// initView must run before initData, because initData sets the adapter on lvMyOrders, and
		// mAdapter must exist before a response can reach onSuccess.
		initView();
		initData();
		getMyVillage();
		lvMyOrders.setOnItemClickListener(this);
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		registerReceiver(actions);
	}
	
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		String action= intent.getAction();
		if("MyVillages.refresh".equals(action)){
			// Reuses the pull-down path, so the broadcast is ignored while a load is already
			// running.
			onPullDownToRefresh(lvMyOrders);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one to map list positions onto lMyVillages, so position 1 is the first
		// village.
		villageId = lMyVillages.get(position -1).getFVID();
		Intent intent = new Intent(MyVillagesActivity.this, VillageDetailsActivity.class);
		intent.putExtra("id", villageId);
		startActivity(intent);
	}
	/**
	 * 数据初始化
	 */
	@SuppressLint("ResourceAsColor")
	private void initData() {
		lMyVillages = new ArrayList<MciHvVillageList>();
		// An empty key leaves the adapter's special-page branch off; the adapter shares
		// lMyVillages, so clear and addAll here show up after notifyDataSetChanged.
		mAdapter = new MyVillageListViewAdapter(this, lMyVillages, "");
		lvMyOrders.setAdapter(mAdapter);
		setProgressBarVisible(false);
	}

	/**
	 * 界面控件初始化
	 */
	private void initView() {
		showTitleBar(true, true, false);
		setTitleBarVisible(true);
		setTitleBarText("", "我喜欢的村庄", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		lvMyOrders= (PullToRefreshListView) findViewById(R.id.app_base_layout_listview);
		//没有内容显示
		ImageView newEmptyView = new ImageView(mContext);
		newEmptyView.setImageDrawable(getResources().getDrawable(
				R.drawable.smartinfo_meiyouneirong));
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		newEmptyView.setLayoutParams(lp);
		lvMyOrders.setEmptyView(newEmptyView);
		// BOTH turns on pulling down (refresh) and pulling up (load more).
		lvMyOrders.setMode(PullToRefreshBase.Mode.BOTH);
		lvMyOrders.setOnRefreshListener(this);
	}
	/**
	 * 发送网络请求
	 */
	private void getMyVillage(){
		// Coordinates come from preferences and default to 0. The array order lon, lat, page,
		// pageSize is the order the parameter definition receives.
		float lon =  SharedPreferencesUtil.getfloatValueByKey("aMapLocationX", 0);//经度
		float lat = SharedPreferencesUtil.getfloatValueByKey("aMapLocationY", 0);//纬度
		String url = RequestHelper.appendNewApiUrl("Village/GetHvMyCharacteristicVillageList");
		String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(VillageWebParam.paraGetHvMyCharacteristicVillageList, 
				new Object[]{lon, lat, page, pageSize});
		NewApiRequestHelper <MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody,
				token, MciResult.class, mWebService, mWebService);
		// The same action string is the tag that onSuccess and onFailed compare against.
		mRequest.setActionName("Village/GetHvMyCharacteristicVillageList");
		mRequest.doRequest();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if(mTag.equals("Village/GetHvMyCharacteristicVillageList")){
			List<MciHvVillageList> items;
			// Null content leaves the list untouched and only shows a no-more-data toast.
			if(response.getContent()!= null){
				 Type mType = new TypeToken<List<MciHvVillageList>>() {}
		         .getType();//获取list的泛型
				 // Given the list type, so that the content can then be cast to
				 // List<MciHvVillageList>.
				 RequestHelper.pharseZipResult(response,mType);
				 items= (List<MciHvVillageList>) response.getContent();
				// On refresh the old rows are cleared first; an empty page then leaves an empty
				// list marked NOMORE.
				if(isRefresh){
					lMyVillages.clear();
					if(items != null && items.size()>0){
						lMyVillages.addAll(items);
						mAdapter.notifyDataSetChanged();
						lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
					}else{
						mAdapter.notifyDataSetChanged();
						lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
					}
				}else{
					// On load more, rows are appended; an empty page shows a toast and marks
					// NOMORE.
					if(items != null && items.size()>0){
						lMyVillages.addAll(items);
						mAdapter.notifyDataSetChanged();
						lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
					}else{
						showToast("没有更多数据");
						lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
					}
				}	
			}else{
				showToast("没有更多数据");
				lvMyOrders.showProgressBar(false);
			}
			// Each response ends the same way: the load flag is cleared, the refresh spinner stops
			// and the content is shown.
			isLoading = false;
			dimissDialog();
			lvMyOrders.onRefreshComplete();
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
			
		}
	}
	@Override
	public void onFailed(String mTag, String errorMsg) {
		if(mTag.equals("Village/GetHvMyCharacteristicVillageList")){
			isLoading = false;
			// A failed load-more steps back a page, so the next pull-up asks for the same page
			// again: page 3 fails, page goes back to 2, and the next pull-up requests 3.
			if (!isRefresh) {
				page--;
			}
			lvMyOrders.onRefreshComplete();
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
			lvMyOrders.showProgressBar(false);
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ignores the gesture while a request is running, so isLoading must be cleared in both
		// onSuccess and onFailed.
		if (!isLoading) {
			page = 1;
			isRefresh = true;
			isLoading = true;
			lvMyOrders.setRefreshing();
			getMyVillage();
			// Labels the header with the time of this refresh, formatted as "yyyy-MM-dd HH:mm".
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String label = getResources().getString(
					R.string.xlistview_header_last_time)
					+ format.format(date);// 上次更新时间
			lvMyOrders.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(label);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			// The page moves forward before the request, which is why onFailed rolls it back.
			page++;
			isRefresh = false;
			isLoading = true;
			lvMyOrders.setRefreshing();
			getMyVillage();
			// This footer progress bar is hidden again only in onFailed and in onSuccess's
			// null-content branch.
			lvMyOrders.showProgressBar(true);
		}
	}
}
