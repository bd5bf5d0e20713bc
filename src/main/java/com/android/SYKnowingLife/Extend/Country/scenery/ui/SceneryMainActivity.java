/*
 * Shows a scenery feed: a header carries an auto-rotating banner of recommended entries, a search
 * box and an empty-state image, above a pull-to-refresh waterfall list. onCreate requests the
 * banner, then fills the list either from a JSON copy cached in SharedPreferences or through
 * getData. Both requests report back through onSuccess and onFailed, which branch on the request's
 * action name. Paging state (page, isRefresh, isHasData, isLoading) is shared by getData,
 * onRefresh, onLoadMore and those callbacks, and isLoading keeps a second list request from
 * starting while one is in flight. The banner is advanced on mHandler by a background thread that
 * ticks every 3 seconds until isExit is set.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.ClearEditText;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvRecommendedSceneryList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvSceneryList;
import com.android.SYKnowingLife.Extend.Country.PLA.view.ImageFetcher;
import com.android.SYKnowingLife.Extend.Country.scenery.WebEntity.SceneryWebParams;
import com.android.SYKnowingLife.Extend.Country.scenery.adapter.SceneryPagerAdapter;
import com.android.SYKnowingLife.Extend.Country.scenery.adapter.StaggeredAdapter;
import com.android.SYKnowingLife.Extend.Country.scenery.view.PullWallFallList;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 乡间足迹
 * 
 */
public class SceneryMainActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, PullWallFallList.IXListViewListener,
		AdapterView.OnItemClickListener {

	/**
	 * Set in onDestroy; it ends the banner thread's loop and stops the text watcher from
	 * scheduling a refresh while the search box is cleared.
	 */
	private boolean isExit = false;
	/**
	 * Search text sent with every list request. Because it is static it outlives one instance
	 * until onDestroy clears it. While it is non-empty, results are not cached and onCreate skips
	 * loading the list.
	 */
	public static String queryName = "";
	/**
	 * True when the last list request was a refresh, which replaces the list with page 1. False
	 * for load-more, which appends, and whose page is rolled back on failure.
	 */
	private boolean isRefresh = true;
	/**
	 * Cleared once a page returns fewer than size items or none; onLoad then disables pull-up
	 * loading.
	 */
	private boolean isHasData = true;
	/**
	 * Number of banner pages. It is 3 until a recommend response sets it to that response's item
	 * count, capped at 8. The auto-advance wraps against it.
	 */
	private int vsize = 3;
	/**
	 * 1-based page number. A page shorter than size marks the end of the data.
	 */
	private int page = 1;
	private int size = 10;
	/**
	 * Current banner page. It is advanced by mHandler and set by onPageSelected, and holds -1
	 * briefly so that the next tick wraps to 0.
	 */
	private int position = 0;
	/**
	 * Set by getData and cleared once the list response has been handled, on either success or
	 * failure.
	 */
	private boolean isLoading = false;
	private RelativeLayout mRelativeLayout;
	private TextView adTitle, adcount;
	private ImageView emptyImageView;
	private ImageView mIvAttention;
	private ViewPager mViewPager;
	private ClearEditText mcetSearch;
	private TextView mtvCancel;
	private LinearLayout mllsearch;

	private PullWallFallList mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	private ImageFetcher mImageFetcher;
	private SceneryPagerAdapter adAdapter;
	private List<ImageView> viewList;
	private List<MciHvSceneryList> rList;
	private List<MciHvRecommendedSceneryList> rsList;
	/**
	 * True between onStart and onStop; mHandler only advances the banner while it is set.
	 */
	private boolean flag = true;
	/**
	 * The pending delayed refresh, replaced by each new call to onRefresh.
	 */
	private Runnable refreshTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View bodyView = loadContentView(R.layout.scenery_main_layout);
		setContentLayoutVisible(true);
		showTitleBar(true, true, true);
		initView(bodyView);
		setTitleBarText("", "乡间足迹", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setRightBackgroundResource(R.drawable.btn_bar_publish);
		String[] filter = { "scenery.refresh" };
		registerReceiver(filter);
		getRecommendData();
		// "Smiantime_" holds the time the unfiltered first page was last cached, written in
		// onSuccess. If DateUtil.compareDate of now against it is below 600000, the cached copy is
		// used instead of a request.
		long ltime = SharedPreferencesUtil.getLongValueByKey("Smiantime_", 0L);
		long ctime = System.currentTimeMillis();
		long ss = DateUtil.compareDate(ctime, ltime);
		if (ss < 600000L) {
			// With a search text still set, this returns without loading the list at all.
			if (!StringUtils.isEmpty(queryName)) {
				return;
			}
			String rrList = SharedPreferencesUtil.getStringValueByKey("Smian_",
					"");
			// A missing or empty cache string falls back to a request. A cache that parses to an
			// empty list shows the empty image and makes no request.
			if (!StringUtils.isEmpty(rrList)) {
				Type resultType = new TypeToken<List<MciHvSceneryList>>() {
				}.getType();
				List<MciHvSceneryList> rrtList = (List<MciHvSceneryList>) JsonUtil.json2Any(rrList,
						resultType);
				if (rrtList != null && rrtList.size() > 0) {
					rList.addAll(rrtList);
					mAdapter.notifyDataSetChanged();
					emptyImageView.setVisibility(View.GONE);
				} else {
					emptyImageView.setVisibility(View.VISIBLE);
				}
				// No response will arrive on this path, so the progress bar is hidden here.
				setProgressBarVisible(false);
				setTitleBarVisible(true);
				return;
			} else {
				getData();
			}

		} else {
			getData();
		}
	}

	// 广播接收器
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// The "scenery.refresh" broadcast registered in onCreate triggers the same delayed refresh
		// as a pull-down.
		String action = intent.getAction();
		if ("scenery.refresh".equals(action)) {
			onRefresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView(View bodyView) {
		// The lists are created before the adapters that take them. rsList and viewList stay
		// shared with SceneryPagerAdapter and are filled later by setData and onSuccess.
		rList = new ArrayList<MciHvSceneryList>();
		rsList = new ArrayList<MciHvRecommendedSceneryList>();

		viewList = new ArrayList<ImageView>();
		adAdapter = new SceneryPagerAdapter(this, viewList, rsList);

		mIvAttention = (ImageView) bodyView
				.findViewById(R.id.scenery_main_iv_attention);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The search box, banner and empty image live in this header, which is added to the list
		// so they scroll with it.
		View mHeaderView = inflater.inflate(
				R.layout.scenery_main_list_header, null);
		mRelativeLayout = (RelativeLayout) mHeaderView
				.findViewById(R.id.scenery_main_List_header_rel);
		adcount = (TextView) mHeaderView
				.findViewById(R.id.scenery_main_List_header_tv);
		adTitle = (TextView) mHeaderView
				.findViewById(R.id.scenery_main_List_header_title);

		mllsearch = (LinearLayout) mHeaderView
				.findViewById(R.id.recommend_search_layout);
		mllsearch.setOnClickListener(this);
		mcetSearch = (ClearEditText) mHeaderView
				.findViewById(R.id.media_search_find_et);
		mtvCancel = (TextView) mHeaderView
				.findViewById(R.id.media_search_cancle);
		mtvCancel.setOnClickListener(this);
		mcetSearch.addTextChangedListener(textWatcher);
		mcetSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// On keyboard search or Enter, queryName is set from the trimmed text and a refresh is
		// scheduled. The text watcher has usually scheduled one already; onRefresh replaces it, so
		// only one request results.
		mcetSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					queryName = mcetSearch.getText().toString().trim();
					onRefresh();
					HideInputToken(mcetSearch);
					handled = true;
				}
				return handled;
			}
		});

		mViewPager = (ViewPager) mHeaderView
				.findViewById(R.id.scenery_main_List_header_viewpager);
		emptyImageView = (ImageView) mHeaderView
				.findViewById(R.id.scenery_main_empty);
		// The banner height is half the screen width, from getButtonViewPager.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getButtonViewPager());
		mRelativeLayout.setLayoutParams(params);

		mViewPager.setAdapter(adAdapter);
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(this);
		mIvAttention.setOnClickListener(this);

		mAdapterView = (PullWallFallList) bodyView
				.findViewById(R.id.scenery_main_list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapter = new StaggeredAdapter(this, rList, true);
		// The fetcher loads the banner images into viewList in onSuccess.
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.media_notice_ad_imageload);
		mAdapterView.addHeaderView(mHeaderView);
		mImageFetcher.setExitTasksEarly(false);
		mAdapterView.setAdapter(mAdapter);
	}

	/**
	 * 当Activtiy 显示出来时，开启图片切换
	 */
	@Override
	protected void onStart() {
		flag = true;
		super.onStart();
	}

	/**
	 * 当Activity 不显示时，停止切换
	 */
	@Override
	protected void onStop() {
		flag = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// isExit is set before setText("") so the text watcher does not schedule a refresh. The
		// handler is then emptied and nulled, and the banner thread null-checks its own copy.
		isExit = true;
		mcetSearch.setText("");
		queryName = "";
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		super.onDestroy();
	}

	// 为ViewPager添加控件
	private void setData(int size) {
		// Appends size placeholder images to viewList and starts the counter at the first page;
		// for example, size 5 shows "1/5".
		for (int i = 0; i < size; i++) {
			ImageView image = new ImageView(SceneryMainActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(R.drawable.media_notice_ad_imageload);
			viewList.add(image);
		}
		adcount.setText("1" + "/" + size);
	}

	private void getRecommendData() {
		// Takes no parameters. onSuccess and onFailed branch on this same action name.
		Object[] params = {};
		String actionName = "Scenery/GetHvRecommendedSpecialList";
		String urlString = RequestHelper.appendNewApiUrl(actionName);
		String token1 = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String jsonBody = RequestHelper.getJsonParamByObject(
				SceneryWebParams.paraGetHvRecommendedSpecialList, params);

		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				urlString, jsonBody, token1, MciResult.class, mWebService,
				mWebService);
		mRequest.setActionName(actionName);
		mRequest.doRequest();
	}

	private void getData() {
		// While a request is in flight, a second call only closes the pull indicators through
		// onLoad.
		if (isLoading) {
			onLoad();
			return;
		}
		isLoading = true;
		// isLoading is cleared again in onSuccess's list branch or in onFailed.
		Object[] paraGetHvSceneryList = { 0, queryName, page, size }; 
		String actionName = "Scenery/GetHvSceneryList";
		String urlString = RequestHelper.appendNewApiUrl(actionName);
		String token1 = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String jsonBody = RequestHelper.getJsonParamByObject(
				SceneryWebParams.paraGetHvSceneryList, paraGetHvSceneryList);

		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				urlString, jsonBody, token1, MciResult.class, mWebService,
				mWebService);
		mRequest.setActionName(actionName);
		mRequest.doRequest();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// With vsize 3 and position 0, the ticks show page 1, then page 2. Because 2 > 1,
			// position becomes -1, so the next tick shows page 0.
			case 1:
				if (flag) {
					position++;
					mViewPager.setCurrentItem(position);
					if (position > vsize - 2) {
						position = -1;
					}
				}
				break;
			}
		}
	};

	private void forRun() {
		// Each call starts one more thread. It sleeps 3000 ms per loop while isExit is false, and
		// reads mHandler into a local so a null set by onDestroy is skipped rather than
		// dereferenced.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(3000l);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Handler handler = mHandler;
					if (handler != null) {
						handler.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Scenery/GetHvRecommendedSpecialList")) {
			Type resultType = new TypeToken<List<MciHvRecommendedSceneryList>>() {
			}.getType();

			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, resultType);
				List<MciHvRecommendedSceneryList> rsList2 = (List<MciHvRecommendedSceneryList>) response
						.getContent();

				// vsize becomes the item count capped at 8; for example, 12 items give 8 pages and
				// 5 give 5. setData runs first because loadImage targets viewList.get(i).
				if (rsList2 != null && rsList2.size() > 0) {
					if (rsList2.size() < 8) {
						vsize = rsList2.size();
					} else {
						vsize = 8;
					}
					setData(vsize);
					mRelativeLayout.setVisibility(View.VISIBLE);
					rsList.clear();
					rsList.addAll(rsList2);
					adAdapter.notifyDataSetChanged();
					for (int i = 0; i < vsize; i++) {
						mImageFetcher.loadImage(
								rsList.get(i).getFTitleImg(), viewList.get(i));
					}
					adTitle.setText(rsList.get(0).getReTName());

					if (rsList.size() > 0) {
						forRun();
					}
				} else {
					// An empty recommend list still gets vsize placeholder images.
					setData(vsize);
				}
			}
		} else if (mTag.equals("Scenery/GetHvSceneryList")) {
			Type resultType = new TypeToken<List<MciHvSceneryList>>() {
			}.getType();

			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response, resultType);
				List<MciHvSceneryList> rList2 = (List<MciHvSceneryList>) response.getContent();
				// A refresh replaces the list. A page of, say, 7 items is fewer than size 10, so
				// it marks the end of the data.
				if (isRefresh) {
					rList.clear();
					if (rList2 != null && rList2.size() > 0) {
						emptyImageView.setVisibility(View.GONE);
						mAdapterView.setFootViewVisiable(true);
						rList.addAll(rList2);
						if (rList2.size() < size) {
							isHasData = false;
						}
					} else {
						emptyImageView.setVisibility(View.VISIBLE);
						mAdapterView.setFootViewVisiable(false);
						isHasData = false;
					}
					mAdapter.notifyDataSetChanged();
					// Only unfiltered results are cached, together with the time that onCreate
					// checks against.
					if (StringUtils.isEmpty(queryName)) {
						SharedPreferencesUtil.setStringValueByKey("Smian_",
								JsonUtil.toJson(rList2));
						SharedPreferencesUtil.setLongValueByKey("Smiantime_",
								System.currentTimeMillis());
					}
				} else {
					// Load-more appends; an empty page ends paging and shows "没有更多".
					if (rList2 != null && rList2.size() > 0) {
						rList.addAll(rList2);
						mAdapter.notifyDataSetChanged();
						if (rList2.size() < size) {
							isHasData = false;
						}
					} else {
						isHasData = false;
						showToast("没有更多");
					}
				}
			} else {
				// Null content clears the list and shows the empty state in either mode.
				rList.clear();
				emptyImageView.setVisibility(View.VISIBLE);
				mAdapterView.setFootViewVisiable(false);
				mAdapter.notifyDataSetChanged();
				isHasData = false;
			}
			// isLoading is cleared before onLoad so the indicators reflect the final isHasData.
			isLoading = false;
			onLoad();
		}

		// Runs for both tags.
		setProgressBarVisible(false);
		setTitleBarVisible(true);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (mTag.equals("Scenery/GetHvRecommendedSpecialList")) {
			// A failed banner request still gets placeholder images.
			setData(vsize);
		} else if (mTag.equals("Scenery/GetHvSceneryList")) {
			mAdapterView.stopRefresh(isHasData);
			mAdapterView.stopLoadMore(isHasData);
			if (!isHasData) {
				mAdapterView.closeLoadMore();
				mAdapterView.setPullLoadEnable(false);
			}
			// A failed load-more rolls page back, so the next attempt asks for the same page: if
			// page 3 fails, page returns to 2 and the next load-more requests 3 again.
			if (!isRefresh) {
				page--;
			}
			isLoading = false;
		}
		if (errorMsg != null) {
			showToast(errorMsg);
		}

		setProgressBarVisible(false);
		setTitleBarVisible(true);
	}

	@Override
	public void onRefresh() {
		// Runs after 2000 ms. Each call replaces the previous pending refresh, and one that comes
		// due while a request is in flight waits another 2000 ms.
		if (refreshTask != null) {
			mHandler.removeCallbacks(refreshTask);
		}
		refreshTask = new Runnable() {

			@Override
			public void run() {
				if (isLoading) {
					mHandler.postDelayed(this, 2000);
					return;
				}
				// Resets paging to page 1 and re-enables pull-up loading, which onLoad may have
				// disabled when earlier results ran out.
				isRefresh = true;
				isHasData = true;
				page = 1;
				mAdapterView.setPullLoadEnable(true);
				getData();
			}
		};
		mHandler.postDelayed(refreshTask, 2000);
	}

	@Override
	public void onLoadMore() {
		// Delayed 2000 ms like a refresh, but not replaced: each call posts its own runnable. If a
		// request is in flight when it runs, it only closes the indicators and drops this load.
		// page is raised before getData, and onFailed restores it.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isLoading) {
					onLoad();
					return;
				}
				isRefresh = false;
				page++;
				getData();
			}
		}, 2000);
	}

	/**
	 * 关闭加载
	 */
	private void onLoad() {
		// Ends the refresh spinner. With no more data, it closes the footer and disables pull-up
		// loading; otherwise it just stops the load-more indicator.
		mAdapterView.stopRefresh(isHasData);
		if (!isHasData) {
			mAdapterView.closeLoadMore();
			mAdapterView.setPullLoadEnable(false);
		} else {
			mAdapterView.stopLoadMore(isHasData);
		}
		mAdapterView.setRefreshTime(new Date().toLocaleString());
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every change sets queryName and schedules a refresh. Because onRefresh replaces the
			// pending one, fast typing results in one request 2000 ms after the last change. Empty
			// text sets queryName to "", which lets results be cached again.
			if (!isExit) {
				if (s.length() > 0) {
					queryName = s.toString().trim();
				} else {
					queryName = "";
				}
				onRefresh();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the search layout hides it. Cancel clears the text, which through the watcher
		// resets queryName and refreshes, then shows the layout again and hides the keyboard.
		case R.id.recommend_search_layout:
			mllsearch.setVisibility(View.GONE);
			break;
		case R.id.media_search_cancle:
			mcetSearch.setText("");
			mllsearch.setVisibility(View.VISIBLE);
			HideInputToken(mcetSearch);
			break;
			
		case R.id.scenery_main_iv_attention:
			// Opens SceneryMyActivity only for a logged-in user; otherwise the login prompt is
			// shown.
			if (!UserUtil.getInstance().isLogin()) {
				KLApplication.getInstance_2()
						.pleaseLogin(SceneryMainActivity.this);
			} else {
				startKLActivity(SceneryMyActivity.class, new Intent());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * ViewPager 滑动时调用
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * ViewPager 页改变时调用
	 */
	@Override
	public void onPageSelected(int arg0) {
		// Storing the page lets the auto-advance continue from a swiped page. The counter is
		// 1-based; for example, index 2 of 5 shows "3/5".
		position = arg0;
		mViewPager.setCurrentItem(position, false);
		if (rsList != null) {
			adcount.setText(position + 1 + "/" + viewList.size());
			adTitle.setText(rsList.get(position).getReTName());
		}
	}

	private int getButtonViewPager() {
		// For a display 1080 px wide, this gives 540.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		return 1 * display.getWidth() / 2;
	}

	@Override
	public void onLeftClick() {
		// Hides the keyboard before closing.
		HideInputToken(mIvAttention);
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
		// Publishing requires login; otherwise the login prompt is shown.
		if (!UserUtil.getInstance().isLogin()) {
			KLApplication.getInstance_2()
					.pleaseLogin(SceneryMainActivity.this);
		} else {
			startKLActivity(SceneryPublishActivity.class, new Intent());
		}
	}
}
