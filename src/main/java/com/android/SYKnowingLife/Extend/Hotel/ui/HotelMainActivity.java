/*
 * Shows a pull-to-refresh list of villages and exhibition items. It fills the list from a JSON
 * snapshot kept in shared preferences when that snapshot is under ten minutes old, and otherwise
 * from the "Hotel/GetHvVillageExhibitionList" request. Pulling down resets to page 1 and refetches
 * that first screen. Pulling up advances page and requests "Hotel/GetHvExhibitionList", passing
 * the fetch time stored by the previous such response. Both requests answer through onSuccess and
 * onFailed, which pick a branch by action name; the shared fields page, count, pageCount and
 * isLoading decide whether more pages are offered.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.LocalBean.MciHvVillageBase;
import com.android.SYKnowingLife.Extend.Hotel.WebEntity.HotelWebParam;
import com.android.SYKnowingLife.Extend.Hotel.adapter.HotelListViewAdapter;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvExhibitionBase;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvVillageExhibitionModel;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HotelMainActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Posted to mHandler by a pull-up once every page is shown; the handler answers with a toast
	 * and ends the refresh animation.
	 */
	private static final int LOAD_MORE_DATA_NOMORE = 2;

	private int pageSize = 20;// 无条件检索数量
	private String rid = "";// 地区id
	private String tid = "";// 类型id
	private int type = 0;// 数据分类
	private String keyword = "";
	private int page = 1;
	/**
	 * Compared against count * page to decide whether paging stops. It comes from the first-screen
	 * response message or from the cache, and starts at 20, so with page 1 and count 20 the list
	 * counts as complete until a larger total arrives.
	 */
	private int pageCount = 20;// 服务器返回的总记录数
	private int count = 20;// 每页的记录数
	private String lastGetTime;
	// 返回数据
	private MciHvVillageExhibitionModel villageSpecialModel = new MciHvVillageExhibitionModel();
	private ArrayList<MciHvVillageExhibitionModel> villageSpecialModelList = new ArrayList<>();

	private PullToRefreshListView mRefreshListView;
	private HotelListViewAdapter mAdapter;
	private boolean isLoading = false;
	private ImageView  imgMy;
	



	/**
	 * Bound to the main looper so the toast and list calls in handleMessage run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_MORE_DATA_NOMORE:
				ToastUtils.showMessage("没有更多数据了");
				isLoading = false;
				mRefreshListView.setRefreshing();
				mRefreshListView.onRefreshComplete();
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = loadContentView(R.layout.country_industry_layout);
		initTitleBar();
		// initView must run before either load path, because initAdapter and the callbacks use
		// mAdapter and mRefreshListView, which it creates.
		initView(view);
		// Reads the timestamp that onSuccess writes together with the snapshot; a missing key
		// gives 0.
		long ltime = SharedPreferencesUtil.getLongValueByKey("Hmiantime_", 0L);
		long currentTimeMillis = System.currentTimeMillis();

		// 缓存十分钟内有效，直接使用本地数据
		if (DateUtil.compareDate(currentTimeMillis, ltime) < 600000L) { // 1000*60*10
			String json = SharedPreferencesUtil.getStringValueByKey("Hmian_", "");
			// If the count key was never written, pageCount becomes 0, and 20 * 1 >= 0 makes the
			// next pull-up report no more data.
			pageCount = SharedPreferencesUtil.getIntValueByKey("HmianpageCount_", 0);
			if (!StringUtils.isEmpty(json)) {
				Type type = new TypeToken<MciHvVillageExhibitionModel>() {
				}.getType();
				// Restores the whole model that onSuccess serialized, so villages and specials
				// come back together.
				villageSpecialModel = (MciHvVillageExhibitionModel) JsonUtil.json2Any(json, type);
				if (villageSpecialModel != null) {
					initAdapter(villageSpecialModel.getLVillages(),villageSpecialModel.getLSpecials());
					mRefreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
				}
				// The progress bar is hidden even when parsing gives null, leaving the list with
				// its empty-image view.
				setProgressBarVisible(false);
				setContentLayoutVisible(true);
			} else {
				// An empty snapshot string falls back to the network even inside the ten-minute
				// window.
				getVillageSpecialList();
			}

		} else {
			getVillageSpecialList();
		}

	}

	private void initTitleBar() {
		showTitleBar(true, true, true);
		setTitleBarText("", "乡村民宿", "");
		setTitleBarVisible(true);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setRightBackgroundResource(R.drawable.btn_bar_search);
		setRightPadding(0, 0, 35, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.my_country:
			// Only a logged-in user reaches the order list; anyone else gets the login prompt.
			if(UserUtil.getInstance().isLogin()){
				startKLActivity(MyOrderHotelListActivity.class,new Intent());
				
			}else{
				KLApplication.getInstance_2().pleaseLogin(this);
			}
			break;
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
		Intent mInetnt = new Intent();
		mInetnt.setClass(this, HotelFindActivity.class);
		startActivity(mInetnt);

	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		Type zipType;
		// These tag strings must match the names passed to setActionName when each request is
		// built.
		if (mTag.equals("Hotel/GetHvVillageExhibitionList")) {
			if (response.getContent() != null) {
				zipType = new TypeToken<MciHvVillageExhibitionModel>() {
				}.getType();

				// Runs before getContent is read, because the cast on the next line relies on the
				// content already being in this type.
				RequestHelper.pharseZipResult(response, zipType);

				villageSpecialModel = ((MciHvVillageExhibitionModel) response.getContent());
				if (villageSpecialModel != null) {
					initAdapter(villageSpecialModel.getLVillages(),villageSpecialModel.getLSpecials());
				}
				if (!TextUtils.isEmpty(response.getMsg())) {
					// The first-screen response carries the total record count in its message; a
					// non-numeric message makes parseInt throw NumberFormatException.
					pageCount = Integer.parseInt(response.getMsg());
					SharedPreferencesUtil.setIntValueByKey("HmianpageCount_", pageCount);
				}
				// The snapshot and its timestamp are written together so the ten-minute check in
				// onCreate reads a matching pair.
				SharedPreferencesUtil.setStringValueByKey("Hmian_", JsonUtil.toJson(villageSpecialModel));
				SharedPreferencesUtil.setLongValueByKey("Hmiantime_", System.currentTimeMillis());

			} else {
				// With no content the current rows stay and are only redrawn.
				mAdapter.notifyDataSetChanged();
			}

			isLoading = false;
			mRefreshListView.onRefreshComplete();
			// For example, with pageCount 45, page 1 gives 20 < 45 and shows MORE; after two
			// pull-ups page is 3, and 60 >= 45 shows NOMORE.
			if(count * page >= pageCount){
				mRefreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
			}else{
				mRefreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
			}

		} else if (mTag.equals("Hotel/GetHvExhibitionList")) {

			if (response.getContent() != null) {
				zipType = new TypeToken<List<MciHvExhibitionBase>>() {
				}.getType();

				RequestHelper.pharseZipResult(response, zipType);
				List<MciHvExhibitionBase> mbasicrResults = (List<MciHvExhibitionBase>) response.getContent();
				// The message string is stored here as the last fetch time.
				String time = response.getMsg();
				// getSpecialList sends this value as the cursor for the next page.
				SharedPreferencesUtil.setStringValueByKey("hotel_LastTime", time);
				if (mbasicrResults != null && mbasicrResults.size() > 0) {
					mAdapter.addList(mbasicrResults, true);

				}
				if (!TextUtils.isEmpty(response.getMsg())) {
					// The total count from the first-screen response decides the no-more check.
					if(count * page >= pageCount){
						mRefreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
					}else{
						mRefreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
					}
				}

			}
			// Ends the pull-up animation whether or not content arrived; isLoading is not changed
			// on this path.
			mRefreshListView.onRefreshComplete();
		}
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
	}

	/**
	 * ListView 对象的渲染
	 */
	private void initAdapter(List<MciHvVillageBase> villageLists, List<MciHvExhibitionBase> specialLists) {
		// Clearing first keeps repeated loads from piling up rows. The list always ends up with
		// two entries: index 0 holds only villages and index 1 holds only specials.
		villageSpecialModelList.clear();
		MciHvVillageExhibitionModel villageBean = new MciHvVillageExhibitionModel();
		villageBean.setLVillages(villageLists);
		MciHvVillageExhibitionModel SpecialBean = new MciHvVillageExhibitionModel();
		SpecialBean.setLSpecials(specialLists);
		villageSpecialModelList.add(villageBean);
		villageSpecialModelList.add(SpecialBean);
		mAdapter.notifyDataSetChanged(villageSpecialModelList); // 刷新数据
	}

	private void initView(View view) {
		imgMy = (ImageView) view.findViewById(R.id.my_country);
		imgMy.setOnClickListener(this);
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
		ImageView newEmptyView = new ImageView(mContext);
		newEmptyView.setImageDrawable(getResources().getDrawable(R.drawable.smartinfo_meiyouneirong));
		// -2 is WRAP_CONTENT for both width and height.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-2, -2);
		newEmptyView.setLayoutParams(lp); // 使用params设置ImageView的大小
		mRefreshListView.setEmptyView(newEmptyView);// 在PullToRefreshListView
		// BOTH turns on pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		// Same key that onPullDownToRefresh passes to getTimeText, so the label shows the last
		// pull-down time.
		String updateTime = SharedPreferencesUtil.getStringValueByKey("countryIndustry_updateTime","");
		if (!("").equals(updateTime) && !TextUtils.isEmpty(updateTime)) {
			mRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + updateTime);
		} else {
			setTextLabel(mRefreshListView, true, false, "");
		}
		// 设置包括加载更多的刷新文本 .
		setTextLabel(mRefreshListView, false, true, "");

		// The adapter is built on villageSpecialModelList itself, the same list that initAdapter
		// clears and refills.
		mAdapter = new HotelListViewAdapter(this, villageSpecialModelList);
		mRefreshListView.setAdapter(mAdapter);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// isLoading blocks overlapping first-screen requests; onSuccess and onFailed clear it for
		// that tag.
		if (!isLoading) {
			getTimeText("countryIndustry_updateTime");
			isLoading = true;
			// Resetting page makes the count * page check compare only the first page against the
			// fresh total.
			page = 1;// 重置页数
			pageSize = 20;
			getVillageSpecialList();
			mRefreshListView.setRefreshing();
		} else {
			mRefreshListView.setRefreshing();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		lastGetTime = DateUtil.currentDateTimeToString();
		// page is raised only when paging continues. With count 20, page 1 and pageCount 20,
		// 20 >= 20 stops paging.
		if (count * page >= pageCount) { // 显示无更多数据提示
			sendEmptyMessage(mHandler, LOAD_MORE_DATA_NOMORE);

		} else {
			// page advances before the request, so the no-more check in onSuccess uses the page
			// just asked for.
			page++;
			getSpecialList();
			mRefreshListView.setRefreshing();
			mRefreshListView.showProgressBar(true);

		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Only a first-screen failure clears isLoading, which lets pull-down fire again.
		if (mTag.equals("Hotel/GetHvVillageExhibitionList")) {
			isLoading = false;
			if (errorMsg != null) {
				ToastUtils.showMessage(errorMsg);
			}

		} else if (mTag.equals("Hotel/GetHvExhibitionList")) {
			if (errorMsg != null) {
				ToastUtils.showMessage(errorMsg);
			}
		}
		// This cleanup runs for both tags, so a failed pull-up also stops its spinner.
		mRefreshListView.showProgressBar(false);
		mRefreshListView.onRefreshComplete();
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
	}

	/**
	 * 获取村庄和特产列表
	 */
	private void getVillageSpecialList() {
		isLoading = true;
		// Sends pageSize together with a fixed code string.
		Object[] values = new Object[] { pageSize, "CYKX" };
		String url = RequestHelper.appendNewApiUrl("Hotel/GetHvVillageExhibitionList");
		// Uses the saved "Token" as the authorization value, or an empty string if none is stored.
		String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(HotelWebParam.paraGetHvVillageExhibitionList, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization,
				MciResult.class, mWebService, mWebService);

		mRequest.setActionName("Hotel/GetHvVillageExhibitionList");
		mRequest.doRequest();
	}

	/**
	 * 获取特产列表
	 */
	private void getSpecialList() {
		 // The cursor is the time stored by the previous "Hotel/GetHvExhibitionList" response; it
		 // is an empty string before any such response.
		 lastGetTime = SharedPreferencesUtil.getStringValueByKey("hotel_LastTime", ""); 
		Object[] values = new Object[] { lastGetTime, pageSize };
		String url = RequestHelper.appendNewApiUrl("Hotel/GetHvExhibitionList");
		String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(HotelWebParam.paraGetHvExhibitionList, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization,
				MciResult.class, mWebService, mWebService);
		mRequest.setActionName("Hotel/GetHvExhibitionList");
		mRequest.doRequest();
	}

}
