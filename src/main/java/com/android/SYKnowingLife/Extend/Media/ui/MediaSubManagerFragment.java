/*
 * Manages notice-site subscriptions as one tab of a pull-to-refresh list. It downloads the site
 * list, splits it into booked and not-booked sites, and shows one group depending on the
 * FRAGMENTTYPE argument (0 for booked, 1 for not booked). lazyLoad does the first setup and
 * request once the view exists and the fragment is visible; after that, pulling the list or
 * receiving the refresh broadcast reloads it. Tapping book in the adapter sends a book or unbook
 * request, and a success reloads the list, sets static flags on MediaSubManageActivity and posts a
 * toast through mHandler. The isLoading flag keeps a pull from starting a second list request.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Media.Adapter.MediaSubManagerListAdapter;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaLeftSiteList;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciNoticeSite;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 订阅管理
 */
public class MediaSubManagerFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	private ProgressBar progressBar = null;
	private ImageView tipsImageView = null;
	/**
	 * Set the first time lazyLoad reads the type, builds the adapter and sends the request, so
	 * later visibility changes do not repeat that setup.
	 */
	private boolean isFirst = false;
	/**
	 * True from doRequest until the list request succeeds or fails; onRefresh reads it to decide
	 * whether to start a new request.
	 */
	private boolean isLoading = false;
	/**
	 * Registered in lazyLoad; handleReceiver starts a refresh when this action arrives.
	 */
	private String[] actionArray = new String[] {"RefreshRecommandSiteActivity"};
	
	/**
	 * Read from the FRAGMENTTYPE argument; onSuccess only updates the adapter for 0 or 1.
	 */
	private int type;
	
	private PullToRefreshListView mSubPullToRefreshListView;
	private MediaSubManagerListAdapter mediaSubManagerListAdapter;
	
	private List<MciNoticeSite> mciNoticeSites;
	/**
	 * Both groups are cleared and refilled from mciNoticeSites on every successful list response.
	 */
	private List<MciNoticeSite> mhasSubMciNoticeSites;
	private List<MciNoticeSite> mrecomMciNoticeSites;
	
	/**
	 * Kept between postBook and onSuccess so the right toast can be chosen once the reply arrives.
	 */
	private int direction;
	/**
	 * Message codes handled by mHandler.
	 */
	private final int BOOK_REQUEST_SUEECSS = 0;
	private final int UNBOOK_REQUEST_SUEECSS = 1;
	private final int REQUEST_FAILED = 2;
	/**
	 * Becomes true only after initView has found the list view; until then lazyLoad returns at
	 * once.
	 */
	private boolean isPrepared;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		initView();
		// lazyLoad still does nothing here unless isVisible is also true.
		lazyLoad();
	}

	private void initView() {
		setTitleBarVisible(false);
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
		View view = loadContentView(R.layout.media_notice_fragment);
		progressBar=(ProgressBar)view.findViewById(R.id.fragment_mainTab_item_progressBar);
		tipsImageView=(ImageView)view.findViewById(R.id.loadTips_imageview);
		
		mSubPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
		mSubPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mSubPullToRefreshListView.setOnItemClickListener(this);
		mSubPullToRefreshListView.setOnRefreshListener(this);
		isPrepared = true;
		
		// The label text is read from shared preferences under a key built from the user's FUID;
		// an empty value blanks the start label instead.
		String mysub_updateTime = SharedPreferencesUtil.getStringValueByKey("MediaSubManager_updateTime" + UserUtil.getFUID(), "");
		if (!TextUtils.isEmpty(mysub_updateTime)) {
			mSubPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + mysub_updateTime);
		}else {
			setTextLabel(mSubPullToRefreshListView, true, false, "");
		}
		// The end-side loading labels are always set to blank.
		setTextLabel(mSubPullToRefreshListView, false, true, "");
		
		// The lists are created here so onSuccess can clear them before its first fill.
		mciNoticeSites = new ArrayList<MciNoticeSite>();
		mhasSubMciNoticeSites = new ArrayList<MciNoticeSite>();
		mrecomMciNoticeSites = new ArrayList<MciNoticeSite>();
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
		if (!isPrepared || !isVisible)
			return;
		if (!isFirst) {
			isFirst = true;
			// The fragment must be created with an arguments Bundle, because getArguments() is
			// dereferenced directly; a missing key reads as 0, the booked view.
			type = this.getArguments().getInt("FRAGMENTTYPE");
			setAdapter(type);
			doRequest();
		}
		// The static flag is set after a booking change in onSuccess; a fragment that becomes
		// visible later consumes it and reloads its list.
		if (MediaSubManageActivity.isRefreshBookSite) {
			MediaSubManageActivity.isRefreshBookSite = false;
			mSubPullToRefreshListView.setRefreshing();
		}
		registerReceiver(actionArray);
	}
	
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if (intent.getAction().equals("RefreshRecommandSiteActivity")) {
			mSubPullToRefreshListView.setRefreshing();
		}
	}

	private void setAdapter(int type) {
		mediaSubManagerListAdapter = new MediaSubManagerListAdapter(mContext,type);
		mediaSubManagerListAdapter.setBookSiteClick(new MediaSubManagerListAdapter.BookSiteClick() {
		@Override
			public void onBookSite(MciNoticeSite mciNoticeSite) {
				postBook(mciNoticeSite);
			}
		});
		mSubPullToRefreshListView.setAdapter(mediaSubManagerListAdapter);
	}
	
	private void postBook(MciNoticeSite mciNoticeSite) {
		// A site that is booked now gets direction 2, which asks for unbooking; an unbooked site
		// gets 1, which asks for booking.
		direction = mciNoticeSite.isFIsBook() ? 2 : 1;
		KLApplication.getInstance_2().doRequest(mContext,"PostNoticeSiteBook",
				new String[] {"siteCode","type","direction"},
				new String[] {mciNoticeSite.getFSCode(),String.valueOf(mciNoticeSite.getFSiteType()),String.valueOf(direction)},
				mWebService, mWebService);
	}

	private void doRequest() {
		isLoading = true;
		// The parameter names come from MediaWebParam, paired here with a single empty value.
		String[] location = {""};
		KLApplication.getInstance_2().doRequest(mContext,"GetNoticeLeftSiteList",MediaWebParam.paraGetMediaLefSiteList,location, mWebService, mWebService);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("GetNoticeLeftSiteList")) {
			if(response.getContent()!=null){
			    tipsImageView.setVisibility(View.GONE);
				Type zipType = new TypeToken<MciMediaLeftSiteList>(){}.getType();
				// The helper is expected to replace the response content with the parsed object,
				// because the next line casts getContent() to that type.
				RequestHelper.pharseZipResult(response,zipType);
				MciMediaLeftSiteList siteList = (MciMediaLeftSiteList) response.getContent();
				// This clears the list object kept from the previous response before the new list
				// replaces the reference.
				if (mciNoticeSites != null) {
					mciNoticeSites.clear();
				}
				mhasSubMciNoticeSites.clear();
				mrecomMciNoticeSites.clear();
				
				mciNoticeSites = siteList.getLNoticeSites();
				if (mciNoticeSites != null && mciNoticeSites.size() > 0) {
				    /** 按订阅状态分组 */
					for (MciNoticeSite mciNoticeSite : mciNoticeSites) {
						/** 跳过编码为1911的站点 */
						if (mciNoticeSite.getFSCode().equals("1911")) {
							continue;
						}
						if (mciNoticeSite.isFIsBook()) {
							mhasSubMciNoticeSites.add(mciNoticeSite);
						}else {
							mrecomMciNoticeSites.add(mciNoticeSite);
						}
					}
					// Example: with three sites, two of them booked, type 0 passes those two to
					// the adapter and hides the tip image; type 1 passes the remaining one.
					switch (type) {
					case 0:
						if (mhasSubMciNoticeSites!=null && mhasSubMciNoticeSites.size()>0) {
		                    tipsImageView.setVisibility(View.GONE);
		                } else {
		                    tipsImageView.setVisibility(View.VISIBLE);
		                }
						if (mediaSubManagerListAdapter != null) {
							mediaSubManagerListAdapter.notifyDataSetChange(mhasSubMciNoticeSites);
						}
						break;
					case 1:
						if (mrecomMciNoticeSites!=null && mrecomMciNoticeSites.size()>0) {
		                    tipsImageView.setVisibility(View.GONE);
		                } else {
		                    tipsImageView.setVisibility(View.VISIBLE);
		                }
						if (mediaSubManagerListAdapter != null) {
							mediaSubManagerListAdapter.notifyDataSetChange(mrecomMciNoticeSites);
						}
						break;
					}
					
                }else{
                    // An empty or null site list shows the tip image but leaves the adapter's
                    // previous items in place.
                    tipsImageView.setVisibility(View.VISIBLE);
                }
			}else {
				tipsImageView.setVisibility(View.VISIBLE);
			}
			
			// Whatever the content, a finished list request clears the loading state and closes
			// the pull header.
			isLoading = false; 
			progressBar.setVisibility(View.GONE);
			mSubPullToRefreshListView.onRefreshComplete();
		}else if (mTag.equals("PostNoticeSiteBook")) {
			isLoading = false;
			// isLoading is cleared first so that the refresh started here can pass the check in
			// onRefresh and request the list again.
			mSubPullToRefreshListView.setRefreshing();
			
			// These static flags tell MediaSubManageActivity that bookings changed and that the
			// other list should reload when it is shown.
			MediaSubManageActivity.isChangedBook = true;
			MediaSubManageActivity.isRefreshBookSite = true;
			// direction still holds the value postBook chose when the request was sent.
			if (direction == 2) {
				mHandler.sendEmptyMessage(UNBOOK_REQUEST_SUEECSS);
			}else {
				mHandler.sendEmptyMessage(BOOK_REQUEST_SUEECSS);
			}
		
		}
	
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		
		// A list failure shows the error and ends the loading state, but keeps the current items.
		if (mTag.toString().equals("GetNoticeLeftSiteList")) {
			ToastUtils.showMessage(errorMsg);
			isLoading = false;
			progressBar.setVisibility(View.GONE);
			mSubPullToRefreshListView.onRefreshComplete();
		}else if (mTag.equals("PostNoticeSiteBook")) {
			Message message = mHandler.obtainMessage();
			message.what = REQUEST_FAILED;
			// A null or empty error leaves obj unset, so the handler falls back to its default
			// failure text.
			if (errorMsg != null && !errorMsg.equals("")) {
				message.obj = errorMsg;
			}
			mHandler.sendMessage(message);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
			case BOOK_REQUEST_SUEECSS:
				ToastUtils.showMessage("订阅成功");
				break;
			case UNBOOK_REQUEST_SUEECSS:
				ToastUtils.showMessage("取消订阅成功");
				break;
			case REQUEST_FAILED:
				String errMsg = "操作失败";
				if (msg.obj != null) {
					errMsg = (String) msg.obj;
				}
				ToastUtils.showMessage(errMsg);
				break;
			}
        }
    };
    
    
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // While a list request is in flight, a new pull is closed straight away rather than
        // sending a second request.
        if (!isLoading) {
        	String myNotice_updateTime = SharedPreferencesUtil.getStringValueByKey("MediaSubManager_updateTime" + UserUtil.getFUID(), "");
			if (!TextUtils.isEmpty(myNotice_updateTime)) {
				mSubPullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + myNotice_updateTime);
			}else {
				setTextLabel(mSubPullToRefreshListView, true, false, "");
			}
			setTextLabel(mSubPullToRefreshListView, false, true, "");
			doRequest();
			// The header stays in its refreshing state until onSuccess or onFailed calls
			// onRefreshComplete.
			mSubPullToRefreshListView.setRefreshing();
		}else {
			mSubPullToRefreshListView.onRefreshComplete();
		}
    }
	
}
