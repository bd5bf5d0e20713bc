/*
 * Shows the dynamic/notice list. For the INFO type it fetches "GetDynamicList" from the network,
 * passing the last update time saved in shared preferences. A successful response is written into
 * NoticeSQLManager on a background thread. The database callback onComplete then reads the grouped
 * notices back, updates the adapter on the UI thread and broadcasts a tips-count update. Local
 * broadcasts ACTION_REFRESH and ACTION_REFRESH_NET trigger a refetch, and pull-down refresh does
 * the same for INFO. The CALL type issues no request and shows no rows.
 */
package com.android.SYKnowingLife.Extend.Dynamic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.DataBase.SQLCallBackType;
import com.android.SYKnowingLife.Base.DataBase.SQLiteCallBack;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.BaseMainNoTitleContainerView;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Dynamic.Adapter.DynamicListAdapter;
import com.android.SYKnowingLife.Extend.Dynamic.DataBase.NoticeSQLManager;
import com.android.SYKnowingLife.Extend.Dynamic.WebEntity.DynamicWebParam;
import com.android.SYKnowingLife.Extend.Dynamic.WebEntity.MciHvDynamicItem;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DynamicFragment extends BaseFragment implements SQLiteCallBack, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Holds the response msg of the last successful GetDynamicList. It is sent back as the
	 * request's only parameter, so the server can return changes since then.
	 */
	public static final String KEY_LAST_UPDATE_TIME = "keyLastUpdateTime";
	
	public static final String ACTION_REFRESH_NET = "action_refresh_net";
	public static final String ACTION_REFRESH = "action_refresh";
	/**
	 * 是否需要加载数据
	 */
	private boolean isFirst = false;

	private int type;
	
	private PullToRefreshListView listView;
	private DynamicListAdapter listAdapter;
	
	private boolean isPrepared;
	/**
	 * Set by pull-down refresh and cleared in onSuccess or onFailed, so a repeated pull issues no
	 * second request while one is pending.
	 */
	private boolean isLoading = false;
	
	protected BaseMainNoTitleContainerView containerView1;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		isPrepared = true;
		lazyLoad();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The container is built once and returned on every later view creation. The inner
		// onCreateView(Bundle), and with it the first lazyLoad, runs only on that first build.
		if(containerView1 == null){
			containerView1 = new BaseMainNoTitleContainerView(mContext, this);
			containerView1.setProgressBarVisible(false);
			containerView1.setContentLayoutVisible(true);
			
			View view = inflater.inflate(R.layout.app_base_listview_layout, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			containerView1.getContentLayout().addView(view, params);
			
			onCreateView(savedInstanceState);
		}
		return containerView1;
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || containerView1 == null) {
			return;
		}

		type = this.getArguments().getInt("FRAGMENTTYPE");
		registerReceiver(new String[]{ACTION_REFRESH, ACTION_REFRESH_NET});
		
		// Child 0 is the list layout that onCreateView added to the content layout.
		listView = (PullToRefreshListView) containerView1.getContentLayout().getChildAt(0);

		// Only INFO lists support pull-down refresh. CALL lists have it disabled.
		if(type == MainDynamicFragment.FRAGMENTTYPE.INFO.ordinal()){
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
		// The adapter and refresh listener are attached once, and the progress bar is shown only
		// before the first load.
		if(listAdapter == null){
			listAdapter = new DynamicListAdapter(mContext, type);
			listView.setAdapter(listAdapter);
     		listView.setOnRefreshListener(this);
     		setContainerViewVisible(true, false);
		}

		isFirst = true;
		//后台刷新数据
		getDynamicList();
	}
	
    private void setContainerViewVisible(boolean arg1 ,boolean arg2){
    	if(containerView1 != null){
			containerView1.setProgressBarVisible(arg1);
			containerView1.setContentLayoutVisible(arg2);
    	}
    }

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		
        // ACTION_REFRESH simply refetches. ACTION_REFRESH_NET first cancels any pending
        // GetDynamicList request, logging a failed cancel, so the new request is not racing an old
        // one.
        if(intent.getAction().equals(ACTION_REFRESH)){
        	getDynamicList();
        }else if(intent.getAction().equals(ACTION_REFRESH_NET)){
    		try{
    			KLApplication.getInstance().cancelRequest("GetDynamicList");
    		}catch (Exception e) {
    			LogUtil.e("DynamicFragment:cancel request exception.");
    		}
        	
        	getDynamicList();
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the local database without a network call. It has effect only after lazyLoad
		// has set isFirst.
		onComplete(SQLCallBackType.defaultType);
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

	private void getDynamicList() {
		if(type == MainDynamicFragment.FRAGMENTTYPE.INFO.ordinal()){
			// An empty string is sent when no update time has been stored yet.
			String lastUpdateTime = SharedPreferencesUtil.getStringValueByKey(KEY_LAST_UPDATE_TIME, "");
			KLApplication.getInstance().doRequest(mContext, "GetDynamicList", DynamicWebParam.paramGetHvDynamicList,
					new String[]{lastUpdateTime}, mWebService, mWebService);
		}else if(type == MainDynamicFragment.FRAGMENTTYPE.CALL.ordinal()){
			
		}
	}
	
	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("GetDynamicList")) {
			if (response.getContent() != null) {
				// A null msg is stored as "", which makes the next request behave like a first
				// fetch.
				SharedPreferencesUtil.setStringValueByKey(KEY_LAST_UPDATE_TIME, response.getMsg() == null ? "" : response.getMsg());
                
				Type zipType = new TypeToken<ArrayList<MciHvDynamicItem>>() {}.getType();  
				// zipType is passed so the response content can be read back as an
				// ArrayList<MciHvDynamicItem> on the next line.
				RequestHelper.pharseZipResult(response, zipType);
				final ArrayList<MciHvDynamicItem> list = (ArrayList<MciHvDynamicItem>) response.getContent();
				if(list != null){
					// The database write runs off the main thread. Passing this as the callback
					// makes NoticeSQLManager report back through onComplete.
					new Thread(){
						@Override
						public void run() {
							NoticeSQLManager.getInstance().insertOrUpdateNotice(list, DynamicFragment.this);
						}}.start();
				}else{
					//如果没有数据,直接刷新界面(隐藏小红点)
					onComplete(SQLCallBackType.defaultType);
				}
			}else{
				//如果没有数据,直接刷新界面(隐藏小红点)
				onComplete(SQLCallBackType.defaultType);
			}
		}
		
		// Runs for any tag, so the pull-to-refresh indicator is cleared after every successful
		// response.
		isLoading = false;
		listView.onRefreshComplete();
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		isLoading = false;
		listView.onRefreshComplete();
		
		// On failure the progress bar is hidden and whatever content is already loaded stays
		// visible.
		setContainerViewVisible(false, true);
	}

	@Override
	public void onComplete(SQLCallBackType callType) {
		if (isFirst) {
			// onComplete can arrive from the database thread, so all view work and the grouped
			// query are posted to the UI thread.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setContainerViewVisible(false, true);
					ArrayList<MciHvDynamicItem> list = new ArrayList<MciHvDynamicItem>();
					
					if(type == MainDynamicFragment.FRAGMENTTYPE.INFO.ordinal()){
						list = NoticeSQLManager.getInstance().queryListByGroup();
					}else if(type == MainDynamicFragment.FRAGMENTTYPE.CALL.ordinal()){
						
					}
					
					//更新未读消息数
					Intent intent = new Intent();
					intent.setAction(AppMainActivity.ACTION_TIPS_COUNT);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent); 
					
					// A null or empty result shows the tips image as the empty view.
					if (list != null && list.size() != 0) {
						containerView1.getTipsImageView().setVisibility(View.GONE);
					} else {
						containerView1.getTipsImageView().setVisibility(View.VISIBLE);
					}

					listAdapter.notifyDataSetChanged(list);
				}});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull made while a request is pending is ignored.
		if(!isLoading){
			isLoading = true;
			listView.setRefreshing();
			getDynamicList();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
