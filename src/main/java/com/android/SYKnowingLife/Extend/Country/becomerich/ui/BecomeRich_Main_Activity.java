/*
 * Shows a pull-to-refresh list of entries fetched page by page from
 * "GetRichQuick/GetHvRichQuickList", topped by a ViewPager of up to 8 banner images fetched from
 * "GetRichQuick/GetHvRichImages". onCreate requests the banners, then either restores the first
 * list page from a SharedPreferences cache or requests it. Both replies come back through
 * onSuccess or onFailed, told apart by the action name given to each request. A background thread
 * posts message 1 to mHandler every 3 seconds to advance the pager while the activity is started,
 * until onDestroy stops it. The fields page, isRefresh and isLoading are shared by the pull
 * callbacks and the reply handlers, so getList issues no list request while one is outstanding.
 */
package com.android.SYKnowingLife.Extend.Country.becomerich.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase.Mode;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView.LoadMoreType;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.ImageLoaderUtil;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvRichQuickList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciRichTopImg;
import com.android.SYKnowingLife.Extend.Country.becomerich.adapter.BecomeRich_Images_Adapter;
import com.android.SYKnowingLife.Extend.Country.becomerich.adapter.BecomeRich_Main_List_Adapter;
import com.android.SYKnowingLife.Extend.Country.becomerich.webentry.BecomeRichWebParam;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BecomeRich_Main_Activity extends BaseActivity implements OnClickListener,
		OnRefreshListener2<ListView>, OnPageChangeListener {
	private BecomeRich_Main_List_Adapter adapter;
	private PullToRefreshListView lv;
	private View headerView;
	private ImageView emptyImageView;
	private RelativeLayout mRelativeLayout;
	private List<MciHvRichQuickList> data;
	private List<ImageView> viewList;
	private ProgressDialog progressDialog;
	/**
	 * True when the pending list request is a pull-down that replaces the data with page 1; false
	 * for a pull-up that appends the next page. onFailed reads it to decide whether to undo the
	 * page increment.
	 */
	private boolean isRefresh = true;
	// viewpager数据
	private TextView adcount, adTitle;
	private ViewPager mViewPager;
	/**
	 * vsize is the banner count, starting at 3 and kept when no banners arrive; page is the
	 * 1-based page number sent with size entries per page.
	 */
	private int vsize = 3, page = 1, size = 10;
	/**
	 * Current pager index; the auto-scroll handler may set it to -1 so that its next increment
	 * lands on 0.
	 */
	private int position = 0;
	private boolean isExit = false;
	/**
	 * Shared with adAdapter, so it is refilled with clear and addAll rather than replaced, keeping
	 * the adapter's reference valid.
	 */
	private List<MciRichTopImg> dataFinanceAdList = new ArrayList<MciRichTopImg>();
	private BecomeRich_Images_Adapter adAdapter;
	private ImageView becomerich_main_iv_attention;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.becomerich_main_activity);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		initView(view);
		setTitleBarText("", "致富经", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);	
		getAdList();
		long ltime = SharedPreferencesUtil.getLongValueByKey("BRmiantime_", 0);
		long ctime = System.currentTimeMillis();
		// The cache is reused only when compareDate reports less than 600000 ms (10 minutes)
		// between now and the stored time; otherwise the first page is requested.
		long l = DateUtil.compareDate(ctime, ltime);
		if (l < 10 * 60 * 1000){
			String ls = SharedPreferencesUtil.getStringValueByKey("BRmian_", "");
			if (!StringUtils.isEmpty(ls)) {
				// An anonymous TypeToken subclass keeps the generic element type, which JsonUtil
				// needs to rebuild typed entries.
				Type type = new TypeToken<List<MciHvRichQuickList>>() {
				}.getType();
				List<MciHvRichQuickList> culturalHallInfoList = (List<MciHvRichQuickList>) JsonUtil
						.json2Any(ls, type);
				if (culturalHallInfoList != null
						&& culturalHallInfoList.size() > 0) {
					data.addAll(culturalHallInfoList);
					adapter.notifyDataSetChanged();
					lv.setLoadMoreTips(LoadMoreType.MORE);
				}
				// No list request is made on this path, so the progress bar is hidden here instead
				// of in onSuccess.
				setContentLayoutVisible(true);
				setProgressBarVisible(false);
			}else{
				getList();
			}
		}
		else{
			getList();
		}
			    
		new Thread(new Runnable() {
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(3 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The handler is copied to a local and null-checked because onDestroy nulls
					// mHandler while this thread may still be sleeping.
					Handler handler = mHandler;
					if(handler != null){
						handler.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	/**
	 * True between onStart and onStop, so the auto-scroll ticks only move the pager while the
	 * activity is visible.
	 */
	boolean flag = true;

	@Override
	protected void onStart() {
		flag = true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		flag = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Saves the time the screen was left, as a "yyyy-MM-dd HH:mm:ss" string under
		// "GetHvRichQuickInfolastGetTime".
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String lastTime = dateformat1.format(new Date());
		SharedPreferencesUtil.setStringValueByKey("GetHvRichQuickInfo" + "lastGetTime", lastTime);
		// Order matters: isExit ends the thread's loop, removeCallbacksAndMessages drops ticks
		// already queued, and nulling mHandler makes the thread skip any final post.
		isExit = true;
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		super.onDestroy();
	}

	/**
	 * Set by getList and cleared when a list reply or failure arrives, so at most one list request
	 * is in flight.
	 */
	private boolean isLoading = false;
	private void initView(View view) {
		data = new ArrayList<MciHvRichQuickList>();
		viewList = new ArrayList<ImageView>();
		adapter = new BecomeRich_Main_List_Adapter(this, data);
		adAdapter = new BecomeRich_Images_Adapter(this, viewList, dataFinanceAdList);
		emptyImageView = (ImageView) view.findViewById(R.id.finance_main_empty);
		becomerich_main_iv_attention=(ImageView) view.findViewById(R.id.becomerich_main_iv_attention);
		becomerich_main_iv_attention.setOnClickListener(this);
		lv = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
		// The header is inflated here but added to the list only in onSuccess, once a non-empty
		// banner list arrives.
		headerView = this.getLayoutInflater().inflate(R.layout.finance_main_list_header, null);
		mRelativeLayout = (RelativeLayout) headerView.findViewById(R.id.finance_main_List_header_rel);
		adcount = (TextView) headerView.findViewById(R.id.scenery_main_List_header_tv);
		adTitle = (TextView) headerView.findViewById(R.id.finance_main_List_header_title);
		mViewPager = (ViewPager) headerView.findViewById(R.id.finance_main_List_header_viewpager);
		// The header height is half the screen width; for example, a 1080-pixel-wide screen gives
		// a 540-pixel-tall banner.
		mRelativeLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getButtonViewPager()));

		mViewPager.setAdapter(adAdapter);
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(this);
		lv.setAdapter(adapter);
		lv.setEmptyView(emptyImageView);		
		lv.setMode(Mode.BOTH);
		lv.setOnRefreshListener(this);
	}
	
	/**
	 * Adds one placeholder ImageView per banner, capped at 8, to viewList without clearing it. The
	 * counter still uses the full size, so 10 banners show "1/10" over 8 pages.
	 */
	private void setData(int size) {
		for (int i = 0; i < size && i < 8; i++) {
			ImageView vieList = new ImageView(this);
			vieList.setScaleType(ScaleType.FIT_XY);
			vieList.setImageResource(R.drawable.media_notice_ad_imageload);
			viewList.add(vieList);
		}
		adcount.setText(1 + "/" + size);
	}

	private void getAdList() {
		Object[] values = new Object[] {};
		String url = RequestHelper.appendNewApiUrl("GetRichQuick/GetHvRichImages");
		String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String paramPlayList = RequestHelper.getJsonParamByObject(BecomeRichWebParam.paraGetHvRichImages, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, paramPlayList, token,
				MciResult.class, mWebService, mWebService);
		mRequest.setActionName("GetRichQuick/GetHvRichImages");
		mRequest.doRequest();
	}

	private void getList() {
	if(!isLoading){	
		isLoading = true;
		// The values are matched by position to the parameter names in
		// BecomeRichWebParam.paraGetHvRichQuickList; page and size select the slice.
		Object[] values = new Object[] { 2 ,"",page, size};
		String url = RequestHelper.appendNewApiUrl("GetRichQuick/GetHvRichQuickList");
		String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String paramPlayList = RequestHelper.getJsonParamByObject(BecomeRichWebParam.paraGetHvRichQuickList, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, paramPlayList, token,
				MciResult.class, mWebService, mWebService);
		mRequest.setActionName("GetRichQuick/GetHvRichQuickList");
		mRequest.doRequest();
	    }
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		// The tag is the action name that getAdList or getList set on the request, which routes
		// each reply to its branch.
		if (mTag.equals("GetRichQuick/GetHvRichImages")) {
			Type zipType = new TypeToken<List<MciRichTopImg>>() {
			}.getType();
			if (response.getContent() != null) {
				// This is expected to turn the content into a list of zipType, since the next
				// lines cast getContent to that list.
				RequestHelper.pharseZipResult(response, zipType);
				List<MciRichTopImg> mFinanceAdList = (List<MciRichTopImg>) response.getContent();
				if (mFinanceAdList != null && mFinanceAdList.size() > 0) {
					vsize = mFinanceAdList.size();
					setData(vsize);
					mRelativeLayout.setVisibility(View.VISIBLE);
					dataFinanceAdList.clear();
					dataFinanceAdList.addAll(mFinanceAdList);
					adAdapter.notifyDataSetChanged();
					// Each URL loads into the placeholder at the same index; the cap of 8 matches
					// the most placeholders setData creates.
					for (int i = 0; i < dataFinanceAdList.size() && i < 8; i++) {
						ImageLoader.getInstance().displayImage(dataFinanceAdList.get(i).getHvImage().getUrl(),
								viewList.get(i),
								ImageLoaderUtil.getInstance()
										.getDisplayOptions(0, R.drawable.xfxc_icon02));
					}
					adTitle.setText(dataFinanceAdList.get(0).getFTitle());
					lv.getRefreshableView().addHeaderView(headerView);
				} else {
					// With no banners, placeholders are created for the previous vsize (3 at
					// first), but the header is never added to the list.
					setData(vsize);
				}
			}
		} else if (mTag.equals("GetRichQuick/GetHvRichQuickList")) {
			Type zipType = new TypeToken<List<MciHvRichQuickList>>() {
			}.getType();
			dimissDialog();
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, zipType);
				List<MciHvRichQuickList> mFinanceList = (List<MciHvRichQuickList>) response.getContent();
				// On refresh the shown data is replaced only by a non-empty result. The cache and
				// its timestamp are rewritten whatever came back, so the next launch within 10
				// minutes reuses it.
				if (isRefresh) {
					if (mFinanceList != null && mFinanceList.size() > 0) {
						data.clear();
						data.addAll(mFinanceList);
						adapter.notifyDataSetChanged();
						lv.setLoadMoreTips(LoadMoreType.MORE);
					}
					SharedPreferencesUtil.setStringValueByKey("BRmian_", JsonUtil.toJson(mFinanceList));
               		SharedPreferencesUtil.setLongValueByKey("BRmiantime_", System.currentTimeMillis());
				} else if (mFinanceList != null && mFinanceList.size() > 0) {
					data.addAll(mFinanceList);
					adapter.notifyDataSetChanged();
					lv.setLoadMoreTips(LoadMoreType.MORE);
				} else {
					showToast("没有更多");
					lv.setLoadMoreTips(LoadMoreType.NOMORE);
				}
			} else {
				showToast("没有更多");
				lv.setLoadMoreTips(LoadMoreType.NOMORE);
			}
			// Cleared after either kind of reply so that the next pull can call getList again.
			isLoading = false;
			lv.onRefreshComplete();
		 }
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("GetRichQuick/GetHvRichImages")) {
			setData(vsize);
		} else {
			dimissDialog();
			// A pull-up raises page before requesting, so a failure rolls it back; if page 2
			// fails, page returns to 1 and the next pull-up asks for 2 again.
			if (!isRefresh) {
				page -= 1;
			}
			isLoading = false;
			lv.onRefreshComplete();
			lv.showProgressBar(false);
		}
		if (errorMsg != null) {
			showToast(errorMsg);
		}
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}

	/**
	 * Ignored while a request is pending. Otherwise it restarts from page 1 and stamps the
	 * header's last-updated label with the current minute.
	 */
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {	
		if(!isLoading){
			isRefresh = true;
			lv.setRefreshing();
			page = 1;
			getList();
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			lv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
					getResources().getString(R.string.xlistview_header_last_time) + format.format(d));
		}	
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	if(!isLoading){	
		// page is raised before the request, so onSuccess does not need to know which page was
		// asked for.
		page += 1;
		isRefresh = false;
		lv.setRefreshing();
		getList();
		lv.showProgressBar(true);
	}
	}
	/**
	 * Created during field initialization on the main thread, so the no-argument Handler runs
	 * handleMessage there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Ticks that arrive while stopped are consumed without moving position.
				if (flag) {
					position++;
					mViewPager.setCurrentItem(position);
					// Wraps to -1 after the last page so that the next tick's increment lands on
					// page 0. For example, with vsize 3 the ticks show pages 1 and 2, then reset,
					// and the following tick shows page 0. The cap of 8 matches the most pages
					// setData ever creates.
					if (position + 1 >= vsize || position + 1 >= 8) {
						position = -1;
					}
				}
				break;
			}
		};
	};

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Clamps an index beyond the banner count or the cap of 8 back to 0, then updates the
	 * "n/total" counter and title. The jump back uses no animation.
	 */
	public void onPageSelected(int arg0) {
		position = arg0;
		if (position >= vsize || position >= 8) {
			position = 0;
		}
		if (dataFinanceAdList != null) {
			adcount.setText((position + 1) + "/" + dataFinanceAdList.size());
			adTitle.setText(dataFinanceAdList.get(position).getFTitle());
		}
		mViewPager.setCurrentItem(position, false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.becomerich_main_iv_attention:
			// Opening My_BecomeRich_Activity requires a login; otherwise the application's login
			// prompt is shown instead.
			if(!UserUtil.getInstance().isLogin()){
				KLApplication.getInstance_2().pleaseLogin(this);
				return;
			}
			 Intent Managerintent = new Intent();
	         Managerintent.setClass(this, My_BecomeRich_Activity.class);
	         startActivity(Managerintent);
			break;
		}
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onLeftClick() {
		this.finish();
	}

	@Override
	public void onRightClick() {
	}

	private int getButtonViewPager(){
		// getDefaultDisplay().getWidth() gives the full display width in pixels, which is then
		// halved.
		int mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		int width = 1;
		int height = 2;
		mScreenWidth = mScreenWidth * width / height;
		return mScreenWidth;
	}
}
