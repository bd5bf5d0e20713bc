/*
 * Shows one column's village notices in a pull-to-refresh list, with a banner header of head items
 * and ads, loading pages of 20 from the VillageInfo/GetHvVillageInfos endpoint. A refresh saves
 * the server reply as JSON in shared preferences under a key built from the column's FSCID. A
 * background thread then reads that cache back to fill the list, so fresh and saved data reach the
 * screen by the same path. Load-more replies skip the cache and are appended straight to the list.
 * The isLoading and isRefresh flags are set by the pull handlers and cleared by the handler
 * messages; they choose which path a reply takes and block overlapping requests.
 */
package com.android.SYKnowingLife.Extend.Country.AroundCountry.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.EvlaTix.Core.Widget.ViewPager.BannerViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.BaseMainNoTitleContainerView;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.AroundCountry.Adapter.AroundCountryListAdapter;
import com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity.MciVillageInfoItem;
import com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity.MciVillageInfoList;
import com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity.VillageColsParcelable;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeDetailActivity;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 县内通告
 * 
 */
@SuppressWarnings({ "HandlerLeak", "ResourceAsColor" })
public class AroundCountryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		BannerViewPager.OnPagerClickCallback, AroundCountryListAdapter.onListItemClickListener {

	private PullToRefreshListView listView;
	protected BaseMainNoTitleContainerView containerView;
	private ProgressBar progressBar = null;
	private ImageView tipsImageView = null;
	private AroundCountryListAdapter aroundCountryListAdapter;
	private AroundCountryBannerView bannerView;
	// Message codes for mHandler: NET_COMPLETE starts the cache reload, and that reload ends by
	// sending DB_COMPLETE.
	private static final int LOAD_DATA_NET_COMPLETE = 1; // 从网络获取数据加载完成
	private static final int LOAD_DATA_DB_COMPLETE = 2; // 从本地缓存加载数据完成
	private static final int LOAD_MORE_DATA_COMPLETE = 3; // 加载更多完成
	private static final int LOAD_MORE_DATA_NOMORE = 4;// 没有更多数据
	private boolean isPrepared;
	private VillageColsParcelable parcelable;
	// Sent to the server as the page size, and used by onPullUpToRefresh to decide whether another
	// page can exist.
	private static final int pageSize = 20;
	// mciVillageInfoList is the adapter's row list; mciVillageInfoAdList feeds the banner and is
	// indexed by banner position in onPagerClick.
	private List<MciVillageInfoItem> mciVillageInfoList = new ArrayList<MciVillageInfoItem>();
	private List<MciVillageInfoItem> mciVillageInfoAdList = new ArrayList<MciVillageInfoItem>();
	// One-based page number sent with each request; reset to 1 on pull-down and on failure, and
	// incremented before each load-more.
	private int page = 1;
	private boolean isFirst = false, isLoading = false;
	// True for a first load or pull-down, so onSuccess replaces the cache; false for load-more, so
	// rows are appended.
	private boolean isRefresh = true;
	private int index = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		containerView = new BaseMainNoTitleContainerView(mContext, this);
		containerView.setProgressBarVisible(false);
		containerView.setContentLayoutVisible(true);
		View view = inflater.inflate(R.layout.media_notice_fragment, null);
		android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		containerView.getContentLayout().addView(view, params);
		initView(view);
		return containerView;
	}

	private void initView(View v) {
		listView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		progressBar = (ProgressBar) v.findViewById(R.id.fragment_mainTab_item_progressBar);
		tipsImageView = (ImageView) v.findViewById(R.id.loadTips_imageview);
		aroundCountryListAdapter = new AroundCountryListAdapter(
				mContext, mciVillageInfoList, AroundCountryFragment.this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(aroundCountryListAdapter);
		listView.setOnRefreshListener(this); // 刷新的监听事件

		bannerView = new AroundCountryBannerView(mContext);
		// The banner is added as a header up front; the handler later removes it when there are no
		// banner items and re-adds it otherwise.
		listView.getRefreshableView().addHeaderView(bannerView);
		
		// The last-refresh label is keyed by the user's FUID rather than the column, so every
		// column shows the same timestamp.
		String updateTime = SharedPreferencesUtil.getStringValueByKey("AroundCountry_updateTime" + UserUtil.getFUID(), "");
		if (!TextUtils.isEmpty(updateTime)) {
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + updateTime);
		} else {
			setTextLabel(listView, true, false, "");
		}
		setTextLabel(listView, false, true, "");
		// lazyLoad needs isPrepared to be true, because the views it updates are only bound by
		// this point.
		isPrepared = true;

		// The "Column" argument set by AroundCountryIndicatorView supplies the FSCID used for both
		// the request and the cache key, so this fragment expects to be created with those
		// arguments.
		parcelable = (VillageColsParcelable) getArguments().getParcelable("Column");
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		// No request is sent until the fragment is visible and its views exist; isVisible is
		// inherited from BaseFragment.
		if (!isVisible || !isPrepared || isFirst) {
			return;
		}
		getHvVillageInfos();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull while a request is pending is ignored, so only one request is in flight;
		// isLoading is cleared only by the handler messages.
		if (!isLoading) {
			isLoading = true;
			isRefresh = true;
			// The label is saved before the request returns, so it records the attempt even when
			// the request fails.
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			SharedPreferencesUtil.setStringValueByKey("AroundCountry_updateTime" + UserUtil.getFUID(), label);
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + label);
			setTextLabel(listView, true, false, label);
			page = 1;
			getHvVillageInfos();
			listView.setRefreshing();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		setTextLabel(listView, false, true, "");
		// Fewer rows than one full page means no next page exists: for example, 12 rows after a
		// refresh show the server had only 12, so NOMORE is posted without a request.
		if (mciVillageInfoList.size() < pageSize) {
			sendEmptyMessage(mHandler, LOAD_MORE_DATA_NOMORE);
		} else {
			if (!isLoading) {
				isLoading = true;
				isRefresh = false;
				page++;
				getHvVillageInfos();
				listView.setRefreshing();
			}
		}
	}
	
	/**
	 * 网络请求通告列表
	 * 
	 */
	private void getHvVillageInfos() {
		// Values are paired by position with the parameter names in
		// MediaWebParam.paraGetHvVillageInfos: column id, page, page size.
		Object[] paramValue = new Object[] { parcelable.getFSCID(), page, pageSize };
		String url = RequestHelper.appendNewApiUrl("VillageInfo/GetHvVillageInfos");
		String authorization = SharedPreferencesUtil.getStringValueByKey("Token","");
		String postBody = RequestHelper.getJsonParamByObject(MediaWebParam.paraGetHvVillageInfos, paramValue);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization, MciResult.class,
				mWebService,mWebService);
		// The action name is the tag that onSuccess and onFailed compare against, so they can
		// ignore replies to other requests.
		mRequest.setActionName("VillageInfo/GetHvVillageInfos");
		mRequest.doRequest();
	}

	@Override
	public void onPagerClick(int position) {
		Intent intent = new Intent();
		// The position indexes mciVillageInfoAdList, which FetchDataFromDB fills with head items
		// first and then ads, the same list the banner receives.
		intent.putExtra("noticeID", mciVillageInfoAdList.get(position).getFNID());
		intent.putExtra("siteName", mciVillageInfoAdList.get(position).getFPubName());
		startKLActivity(MediaNoticeDetailActivity.class, intent);
	}


	@Override
	public void onListItemSelected(int position, MciVillageInfoItem mediaNoticeRow) {
		Intent intent = new Intent();
		intent.putExtra("noticeID", mediaNoticeRow.getFNID());
		intent.putExtra("siteName", mediaNoticeRow.getFPubName());
		startKLActivity(MediaNoticeDetailActivity.class, intent);

	}

	// Bound to the main looper, so view updates triggered from reply callbacks and from the cache
	// thread run on the UI thread.
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case LOAD_DATA_NET_COMPLETE:
				// The cache is read off the main thread; the thread posts its result back through
				// this handler.
				new Thread(new FetchDataFromDB()).start();// 重新开启本地缓存加载线程

				break;
			case LOAD_DATA_DB_COMPLETE:
				if (mciVillageInfoList.size() == 0 && mciVillageInfoAdList.size() == 0) {
					tipsImageView.setVisibility(View.VISIBLE);
				} else {
					tipsImageView.setVisibility(View.GONE);
				}

				// With no banner items the header is dropped; otherwise it is removed before being
				// added again, so the list never holds it twice.
				if (bannerView != null && mciVillageInfoAdList.size() == 0) {
					bannerView.setVisibility(View.GONE);
					listView.getRefreshableView().removeHeaderView(bannerView);
				} else {
					listView.getRefreshableView().removeHeaderView(bannerView);
					listView.getRefreshableView().addHeaderView(bannerView);
					bannerView.setVisibility(View.VISIBLE);
					bannerView.notifyDataSetChange(mciVillageInfoAdList, AroundCountryFragment.this);
				}

				aroundCountryListAdapter.setmNoticeRowList(mciVillageInfoList);
				progressBar.setVisibility(View.GONE);
				isLoading = false;
				listView.onRefreshComplete();
				// After a refresh the footer goes back to offering more, undoing an earlier
				// NOMORE.
				listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
				break;
			case LOAD_MORE_DATA_COMPLETE:
				aroundCountryListAdapter.setmNoticeRowList(mciVillageInfoList);
				isLoading = false;
				listView.onRefreshComplete();
				break;
			case LOAD_MORE_DATA_NOMORE:
				ToastUtils.showMessage("没有更多");
				listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);// 将pullrefreshlistview的底部状态置为没有更多的状态
				isLoading = false;
				listView.onRefreshComplete();
				break;
			}
		}
	};
	
	/**
	 * 从本地缓存加载数据 线程
	 * */
	private final class FetchDataFromDB implements Runnable {

		@Override
		public void run() {
			// The cache for this column is read after refreshes, failures and empty replies alike,
			// so after a failure the list shows the last saved data.
			String strVillageInfos = SharedPreferencesUtil.getStringValueByKey("AroundCountryFragmentVillageInfos" + parcelable.getFSCID(), "");
			final MciVillageInfoList villageInfoList = (MciVillageInfoList) JsonUtil.json2Any(strVillageInfos, new TypeToken<MciVillageInfoList>() {
			}.getType());

			// The list changes are posted to the main thread, so the adapter's backing lists are
			// only changed there.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (villageInfoList != null) {
						mciVillageInfoAdList.clear();
						if (villageInfoList.getLHeadInfos() != null) {
							mciVillageInfoAdList.addAll(villageInfoList.getLHeadInfos());
						}
						if (villageInfoList.getLAds() != null) {
							mciVillageInfoAdList.addAll(villageInfoList.getLAds());
						}
						// Rows are replaced only when the cache holds a row list; the banner list
						// is rebuilt whenever the cache parses to a non-null object.
						if (villageInfoList.getLInfos() != null) {
							mciVillageInfoList.clear();
							mciVillageInfoList.addAll(villageInfoList.getLInfos());
						}
					}
					mHandler.sendEmptyMessageAtTime(LOAD_DATA_DB_COMPLETE, 1000);
				}
			});
		}

	}

	/**
	 * 返回数据,并保存到本地
	 */
	@Override
	public void onSuccess(String mTag, MciResult response) {
		// Replies for other actions share this callback and are ignored.
		if (!(mTag.toString().equals("VillageInfo/GetHvVillageInfos"))) {
			return;
		}
		Type zipType = new TypeToken<MciVillageInfoList>() {
		}.getType();

		MciVillageInfoList villageInfoList;
		if (response.getContent() != null) {
			// The content is passed to pharseZipResult with the MciVillageInfoList type before the
			// next line reads it as that type.
			RequestHelper.pharseZipResult(response, zipType);
			villageInfoList = (MciVillageInfoList) response.getContent();
			// A refresh clears the old rows and cache, saves the new reply, then reloads from that
			// cache, so the rows come from the saved JSON rather than straight from the reply.
			if (isRefresh) {
				mciVillageInfoList.clear();
				SharedPreferencesUtil.setStringValueByKey("AroundCountryFragmentVillageInfos" + parcelable.getFSCID(), "");
				saveHvVillageInfos(villageInfoList);
				mHandler.sendEmptyMessage(LOAD_DATA_NET_COMPLETE);
			} else {
				// On load-more, a reply with no list or no row list counts as the end of the data.
				if (villageInfoList != null) {
					if (villageInfoList.getLInfos() != null) {
						mciVillageInfoList.addAll(villageInfoList.getLInfos());
						mHandler.sendEmptyMessage(LOAD_MORE_DATA_COMPLETE);
					} else {
						mHandler.sendEmptyMessage(LOAD_MORE_DATA_NOMORE);

					}
				} else {
					mHandler.sendEmptyMessage(LOAD_MORE_DATA_NOMORE);
				}
			}
		} else {
			// An empty reply to a refresh wipes the cache and the rows, so the reload that follows
			// finds no saved rows.
			if (isRefresh) {
				mciVillageInfoList.clear();
				SharedPreferencesUtil.setStringValueByKey("AroundCountryFragmentVillageInfos" + parcelable.getFSCID(), "");
			}
			mHandler.sendEmptyMessage(LOAD_DATA_NET_COMPLETE);

		}
	}

	/**
	 * 将数据插入本地sharepreference
	 * */
	private void saveHvVillageInfos(MciVillageInfoList mciVillageInfoList) {
		// Saved under the same column-FSCID key that FetchDataFromDB reads.
		SharedPreferencesUtil.setStringValueByKey("AroundCountryFragmentVillageInfos" + parcelable.getFSCID(), JsonUtil.toJson(mciVillageInfoList));
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if (!(mTag.toString().equals("VillageInfo/GetHvVillageInfos"))) {
			return;
		}
		// Resetting the page and sending NET_COMPLETE clears isLoading through the cache reload
		// and shows the last saved data.
		page = 1;
		mHandler.sendEmptyMessage(LOAD_DATA_NET_COMPLETE);
		ToastUtils.showMessage(errorMsg);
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
