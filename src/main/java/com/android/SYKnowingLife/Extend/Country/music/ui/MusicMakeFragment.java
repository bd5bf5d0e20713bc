/*
 * Shows a pull-to-refresh list of song-compose entries fetched page by page from the
 * VillageSongs/GetCompose endpoint. getCompose sends one request at a time, guarded by isLoading,
 * and onSuccess either replaces the list (refresh) or appends to it (load more), using lastTime as
 * the paging cursor returned by the server. A header view holds a request button, a count text and
 * a toggle between "我的" and "全部" results. A "Requirement.success" broadcast triggers a fresh
 * reload.
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.MobileUtils;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.music.adapter.MusicMakeAdapter;
import com.android.SYKnowingLife.Extend.Country.music.bean.SongsCompose;
import com.android.SYKnowingLife.Extend.Country.music.webEntity.MusicWebParam;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MusicMakeFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView mtvCount, mtvType;

	private List<SongsCompose> mList;;
	private PullToRefreshListView mListView;
	private MusicMakeAdapter adapter;
	/**
	 * Paging cursor: reset to null for a refresh or a type change, then replaced by the response's
	 * msg after each successful call.
	 */
	private String lastTime = "";
	private int pageSize = 20;
	/**
	 * isLoading blocks overlapping requests; isRefresh decides replace versus append in onSuccess;
	 * isHasData picks the load-more tip.
	 */
	private boolean isLoading = false;
	private boolean isRefresh = true;
	private boolean isHasData = true;
	private int type=0;//0 我的 1 全部
	private boolean istypechage=false;
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		mListView = (PullToRefreshListView) loadContentView(R.layout.app_base_listview_layout);
		setTitleBarVisible(false);
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
		initView();
		getCompose();
		// Registered so that the list reloads after a requirement is submitted elsewhere.
		registerReceiver(new String[] { "Requirement.success" });
	}
	@Override
	protected void handleReceiver(Context context, Intent intent){
		super.handleReceiver(context,intent);
		if("Requirement.success".equals(intent.getAction())){
			// Reuses the pull-down path, so it is ignored while a request is in flight.
			onPullDownToRefresh(mListView);
		}
	}
	private void initView() {
		mList = new ArrayList<SongsCompose>();
		adapter = new MusicMakeAdapter(getActivity(), mList);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View mHeadView = inflater.inflate(
				R.layout.musicmake_head, null);
		RelativeLayout rl=(RelativeLayout) mHeadView.findViewById(R.id.mmhead_rl);
		Button btn=(Button) mHeadView.findViewById(R.id.mmhead_btn);
		mtvCount=(TextView) mHeadView.findViewById(R.id.mmhead_count);
		mtvType=(TextView) mHeadView.findViewById(R.id.mmhead_type);
		mtvType.setOnClickListener(this);
		
		int width=MobileUtils.getWidth(getActivity());
		// The header area is two thirds of the screen width high, e.g. 1080 px wide gives 720 px.
		RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(width, width*2/3);
		rl.setLayoutParams(layout);
		btn.setOnClickListener(this);
		
		mListView.getRefreshableView().addHeaderView(mHeadView);

		mListView.setAdapter(adapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		
		// The counts show zero until a refresh returns data.
		setNum(0,0);
	}
	private void getCompose(){
		// A call made while loading is dropped, not queued.
		if (!isLoading) {
			isLoading = true;
			// Sends the user id, the paging cursor, the page size and the current type.
			Object[] values = new Object[] { UserUtil.getFUID(), lastTime,
					pageSize, type };
			String url = RequestHelper
					.appendNewApiUrl("VillageSongs/GetCompose");
			String authorization = SharedPreferencesUtil.getStringValueByKey(
					"Token", "");
			String postBody = RequestHelper
					.getJsonParamByObject(
							MusicWebParam.paraSongsCompose,
							values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
					url, postBody, authorization, MciResult.class,
					mWebService, mWebService);
			// The action name is the tag checked in onSuccess.
			mRequest.setActionName("VillageSongs/GetCompose");
			mRequest.doRequest();
		}
	}
	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("VillageSongs/GetCompose")) {
			dimissDialog();
			Type zipType = new TypeToken<List<SongsCompose>>() {
			}.getType();
			if (response.getContent() != null) {
				// The zipped content is parsed into a SongsCompose list, which getContent then
				// returns.
				RequestHelper.pharseZipResult(response, zipType);
				List<SongsCompose> songsComposes = (List<SongsCompose>) response
						.getContent();
				if (isRefresh) {
					mList.clear();
					if (songsComposes != null && songsComposes.size() > 0) {
						mList.addAll(songsComposes);
						isHasData = true;
						// The header counts come from the first item of a refresh page only; an
						// append does not change them.
						setNum(songsComposes.get(0).getAllCount(),songsComposes.get(0).getMyComposes());
					} else {
						isHasData = false;
					}
					adapter.notifyDataSetChanged();
				} else {
					if (songsComposes != null && songsComposes.size() > 0) {
						mList.addAll(songsComposes);
						adapter.notifyDataSetChanged();
						isHasData = true;
					} else {
						// An empty append keeps the current list and shows the "没有更多数据" toast.
						ToastUtils.showMessage("没有更多数据");
						isHasData = false;
					}
				}
			}
			// The cursor is updated even when the content is null.
			lastTime = response.getMsg();
		}
		else {
			// Any other tag clears the list when a refresh was pending.
			if (isRefresh) {
				mList.clear();
				adapter.notifyDataSetChanged();
			}
		}
		
		// Loading state and refresh animations are reset for every tag, so the next pull can
		// proceed.
		isLoading = false;
		mListView.onRefreshComplete();
		if (!isHasData) {
			mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
		} else {
			mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
		}
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// Failure leaves lastTime and the list unchanged, so a retry repeats the same page.
		if (errorMsg != null) {
			ToastUtils.showMessage(errorMsg);
		}
		isLoading = false;
		mListView.onRefreshComplete();
		mListView.showProgressBar(false);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			isRefresh = true;
			mListView.setRefreshing();
			// Clearing the cursor makes the request start from the first page.
			lastTime = null;
			getCompose();
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
					getResources().getString(R.string.xlistview_header_last_time)
							+ format.format(date));
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			// lastTime is kept, so the next page continues from the previous response.
			isRefresh = false;
			mListView.setRefreshing();
			getCompose();
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.showProgressBar(true);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mmhead_btn:
			startActivity(new Intent(getActivity(), MusicRequirementActivity.class));
			break;
		case R.id.mmhead_type:
			if (UserUtil.getInstance().isLogin()) {
				if(!isLoading){
					// The toggle is ignored during a load; otherwise it flips the type, updates
					// the label and reloads from the first page.
					if (type==0) {
						mtvType.setText("全部");
						type=1;
					} 
					else {
						mtvType.setText("我的");
						type=0;
					}
					istypechage=true;
					isRefresh = true;
					lastTime = null;
					getCompose();
				}
				
			} else {
				KLApplication.getInstance_2().pleaseLogin(getActivity());
			}
			break;
		default:
			break;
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
	/**
	 * Builds the count text and colours every occurrence of the mine digits; e.g. total 12 and
	 * mine 5 give "已有12人需要制作村歌，" followed by "我有5条" with the 5 in orange.
	 */
	private void setNum(int total,int mine){
		mtvCount.setText("已有"+total+"人需要制作村歌，");
		String text="我有"+mine+"条";
		mtvCount.append(Html.fromHtml(text.replaceAll(mine+"", "<font color='#f9811e'>"+mine+"</font>")));
	}
}
