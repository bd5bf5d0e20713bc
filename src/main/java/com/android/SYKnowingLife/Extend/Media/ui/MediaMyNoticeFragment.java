/*
 * Shows one of three notice lists, chosen by the position argument: 0 sends
 * "GetNoticeCollectActicle", 1 sends "GetNoticeMyActicle" and 2 sends "GetNoticeMyRemark". The
 * first load happens lazily, once, after the views exist and the fragment is visible. Pulling down
 * sends the request again. The isLoading flag stops a pull from starting a second request while
 * one is pending. Successful responses go to MediaMineListAdapter, and a tip image appears when
 * the content is null.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.os.Bundle;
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
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Media.Adapter.MediaMineListAdapter;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;

/**
*@Description:我的资讯类的Fragement
*/
public class MediaMyNoticeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	private PullToRefreshListView pullToRefreshListView;
	private MediaMineListAdapter mediaMineListAdapter;
	
	/**
	 * Expected to be 0, 1 or 2; any other value sets no tip image and sends no request.
	 */
	private int fragmentTag;
	private ProgressBar progressBar = null;
	private ImageView tipsImageView = null;
	/**
	 * Sent as the first request parameter for every tab.
	 */
	private static final int pageSize = 2000;
	/**
	 * Set on the first lazy load so that later lazyLoad calls never reload; after that, refreshing
	 * is done only by pulling.
	 */
	private boolean isFirst = false;
	/**
	 * Stays false until the views are found, so a lazyLoad call before then does nothing.
	 */
	private boolean isPrepared;
	/**
	 * Set when a request is sent and cleared in both onSuccess and onFailed.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		// getArguments is null if the fragment is created without a bundle; getFragmentForPage in
		// the activity always sets one.
		fragmentTag = getArguments().getInt(MediaMyNoticeActivity.FRAGMENT_TAG);
		//标题栏设置
		setTitleBarVisible(false);
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
		View view = loadContentView(R.layout.media_notice_fragment);
		progressBar = (ProgressBar) view.findViewById(R.id.fragment_mainTab_item_progressBar);
		tipsImageView = (ImageView) view.findViewById(R.id.loadTips_imageview);
		if(fragmentTag == 0){
			tipsImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_news_no_collection));
		}else if(fragmentTag == 1){
			tipsImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_news_no_content2));
		}else if(fragmentTag == 2){
			tipsImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_news_no_comments));
		}
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnItemClickListener(this);
		pullToRefreshListView.setOnRefreshListener(this);
		
		isPrepared = true;


			// The key includes the user id, so each user sees their own last-refresh label.
			String updateTime = SharedPreferencesUtil.getStringValueByKey("MyNotice_updateTime" + UserUtil.getFUID(), "");
			if (!TextUtils.isEmpty(updateTime)) {
				pullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + updateTime);
			} else {
				setTextLabel(pullToRefreshListView, true, false, "");
			}
			// Clears the pull-from-end labels, since only pull-from-start is enabled.
			setTextLabel(pullToRefreshListView, false, true, "");
	
		// If the fragment is not visible yet, this returns without loading.
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		if(!isPrepared || !isVisible || isFirst) 
			return;
		isFirst = true;
		// The adapter is created before the request, so onSuccess finds it non-null.
		setAdapter(fragmentTag);
		doRequest();
			
	}
	private void setAdapter(int tag){
		mediaMineListAdapter = new MediaMineListAdapter(mContext,tag);
		pullToRefreshListView.setAdapter(mediaMineListAdapter);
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
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// While a request is pending, the pull is ended at once without sending another.
		if(!isLoading){
			String updateTime = SharedPreferencesUtil.getStringValueByKey("MyNotice_updateTime" + UserUtil.getFUID(), "");
			if (!TextUtils.isEmpty(updateTime)) {
				pullToRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + updateTime);
			} else {
				setTextLabel(pullToRefreshListView, true, false, "");
			}
			setTextLabel(pullToRefreshListView, false, true, "");
			doRequest();
			// The indicator stays until onSuccess or onFailed calls onRefreshComplete.
			pullToRefreshListView.setRefreshing();
		}else{
			pullToRefreshListView.onRefreshComplete();
		}
	}
	//发请求
	private void doRequest(){
		isLoading = true;
		// Each tab uses its own request tag, and onSuccess handles responses by that tag; every
		// request sends pageSize and an empty string.
		if(fragmentTag == 0){
			Object[] paramValue = { pageSize, "" };
			KLApplication.getInstance_2().doRequest(mContext, "GetNoticeCollectActicle", MediaWebParam.paraGetNoticeMyRemark,
					paramValue, mWebService, mWebService);
		}else if(fragmentTag == 1){
			Object[] paramValue = { pageSize, "" };
			KLApplication.getInstance_2().doRequest(mContext, "GetNoticeMyActicle", MediaWebParam.paraGetNoticeMyActicle,
					paramValue, mWebService, mWebService);
		}else if(fragmentTag == 2){
			Object[] paramValue = { pageSize , ""};
			KLApplication.getInstance_2().doRequest(mContext, "GetNoticeMyRemark", MediaWebParam.paraGetNoticeMyRemark,
					paramValue, mWebService, mWebService);
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.toString().equals("GetNoticeCollectActicle") ||
				mTag.toString().equals("GetNoticeMyActicle") ||
				mTag.toString().equals("GetNoticeMyRemark")) {
			// When the server reports failure, its message is shown and the list is left as it
			// was.
			if (response.getSuccess()) {
				if(mediaMineListAdapter != null)
					mediaMineListAdapter.notifyDataSetChange(response);
				// A null content shows the tab's empty-state image, and any content hides it.
				if(response.getContent() == null){
					tipsImageView.setVisibility(View.VISIBLE);
				}else{
					tipsImageView.setVisibility(View.GONE);
				}
			} else
				ToastUtils.showMessage(response.getMsg());
		}
		// Reset for every tag, so a later pull can send a new request.
		isLoading = false;
		progressBar.setVisibility(View.GONE);
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		if(mTag.toString().equals("GetNoticeCollectActicle")){
			
		}else if (mTag.toString().equals("GetNoticeMyActicle")) {
			
		} else if (mTag.toString().equals("GetNoticeMyRemark")) {
			
		}
		// On failure no message is shown for any tag; only the loading state and the refresh
		// indicator are reset.
		isLoading = false;
		progressBar.setVisibility(View.GONE);
		pullToRefreshListView.onRefreshComplete();
	}
}
