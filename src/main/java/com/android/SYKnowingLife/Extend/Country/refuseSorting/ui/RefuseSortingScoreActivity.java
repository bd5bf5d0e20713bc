/*
 * Shows a household's points records as a pull-to-refresh list, with the total score and the title
 * taken from intent extras. initView builds the adapter over the shared mList and sends the first
 * GetGarbageIntegral request. onSuccess and onFailed pick out that reply by its tag. Pull-down
 * resets the paging state and fetches again, and the reply replaces mList. Pull-up fetches more,
 * and the reply is appended. isLoading blocks a second request until a callback clears it, and
 * isRefresh tells onSuccess whether to replace or append.
 */
package com.android.SYKnowingLife.Extend.Country.refuseSorting.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.adapter.RefuseSortingMyIntegralAdapter;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.bean.MciHvGarbageIntegralRecord;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.webEntity.RefuseSortingWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：我的积分
 */
public class RefuseSortingScoreActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView listView;
	private TextView tvTotle;
	/**
	 * Counts pages from 1: pull-up adds one and pull-down resets it to 1. It is not sent to the
	 * server; it is only used in the no-more-data check.
	 */
	private int page = 1;
	/**
	 * Sent as the second request parameter, the batch size asked for.
	 */
	private int pageSize = 20;
	/**
	 * Sent as the third request parameter; pull-down sets it back to null before fetching.
	 */
	private String lastGetTime = null;
	/**
	 * Compared with page * 10 in onPullUpToRefresh to decide whether more data may exist.
	 */
	private int total = 0;
	/**
	 * True while a request is in flight; both pull handlers do nothing until onSuccess or onFailed
	 * clears it.
	 */
	private boolean isLoading = false;
	private boolean isRefresh = true;
	/**
	 * Once false, onSuccess limits the list to pull-down, so pull-up stays off until the next
	 * pull-down.
	 */
	private boolean isHasData = true;
	private RefuseSortingMyIntegralAdapter adapter;
	private String fid = "";
	private List<MciHvGarbageIntegralRecord> mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.refusesorting_my_layout);
		setTitleBarVisible(true);
		showTitleBar(true, true, false);
		initView(view);
		
		// With a name extra the title reads as that name plus the points suffix; without it a
		// generic household title is used.
		String name = getIntent().getStringExtra("name");
		if(name != null){
			setTitleBarText("", name + "积分","");
		}else{
			setTitleBarText("", "户积分","");
		}
		setLeftBackgroundResource(R.drawable.btn_bar_back);
	}
	
	/**
	 * Message 0 ends the refresh animation; it runs on the next main-loop turn, after the pull-up
	 * callback has returned.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				break;

			default:
				break;
			}

		};
	};

	private void initView(View view) {
		mList = new ArrayList<MciHvGarbageIntegralRecord>();
		adapter = new RefuseSortingMyIntegralAdapter(this, mList);

		tvTotle = (TextView) view.findViewById(R.id.refusorting__my_tv);

		listView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
		listView.setAdapter(adapter);
		// Enables both pull directions; onSuccess narrows this to pull-down only when a reply
		// brings no rows.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		ImageView iv = (ImageView) view.findViewById(R.id.orderhotelmy_imageview);
		listView.setEmptyView(iv);
		
		// fid selects whose records are fetched and is sent as the first parameter; score is only
		// shown and defaults to 0.
		fid = getIntent().getStringExtra("fid");
		int score = getIntent().getIntExtra("score", 0);
		tvTotle.setText("总分：" + score + "分");
		GetGarbageIntegral();
	}

	/**
	 * 描述：获取户积分接口
	 */
	private void GetGarbageIntegral() {
		// The order of these slots must match paraGetGarbageIntegral.
		Object parameters[] =new Object[3];
		parameters[0] = fid;
		parameters[1] =pageSize ;
		parameters[2] =lastGetTime ;
		// The tag "GetGarbageIntegral" is the string that onSuccess and onFailed compare against.
		KLApplication.getInstance_2().doRequest(mContext, "GetGarbageIntegral",
				RefuseSortingWebParam.paraGetGarbageIntegral, parameters, mWebService,
				mWebService);
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("GetGarbageIntegral")) {
			Type type = new TypeToken<List<MciHvGarbageIntegralRecord>>() {
			}.getType();
			if (response.getContent() != null) {
				// Converts the raw content in place into a list of the given type, so the cast on
				// the next line depends on this call coming first.
				RequestHelper.pharseZipResult(response, type);
				List<MciHvGarbageIntegralRecord> mListTemp = (List<MciHvGarbageIntegralRecord>) response.getContent();
		

				// A refresh clears the old rows even if the new batch is empty; a load-more keeps
				// the old rows and only warns when nothing new arrives.
				if (isRefresh) {
					mList.clear();
					if (mListTemp != null && mListTemp.size() > 0) {
						mList.addAll(mListTemp);
						isHasData = true;
					}else{
						isHasData = false;
					}
					adapter.notifyDataSetChanged();// 刷新ListView
				} else {
					if (mListTemp != null && mListTemp.size() > 0) {
						mList.addAll(mListTemp);
						adapter.notifyDataSetChanged();// 刷新ListView
						isHasData = true;
					} else {
						showToast("没有更多数据");
						isHasData = false;
					}
				}
			
			
			} else {
				// A null content is treated as no records, so the list is emptied.
				total = 0;
				mList.clear();
				isHasData = false;
				adapter.notifyDataSetChanged();// 刷新ListView
			}
			isLoading = false;
			listView.onRefreshComplete();
			if (!isHasData) {
				listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
		}

		// Runs for every tag, not only GetGarbageIntegral.
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}

	@Override
	public void onFailed(String mTag, String reason) {
		if(mTag.equals("GetGarbageIntegral")){
			dimissDialog();
			if (reason != null)
				showToast(reason);
			isLoading = false;
			listView.onRefreshComplete();
		}
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			getTimeText("culturalHall_main_updateTime");// 下拉刷新操作运行，进行数据加载

			isLoading = true;
			// The paging state is reset before the request is sent, so the fetch starts again from
			// the first batch.
			lastGetTime = null;
			page = 1;
			isRefresh = true;
			isHasData = true;
		
			GetGarbageIntegral();
			listView.setRefreshing();
			// Restores pull-up, which an earlier empty reply may have turned off.
			listView.setMode(PullToRefreshBase.Mode.BOTH);

			// 设置最近更新时间
			Date refreshTime = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
					getResources().getString(R.string.xlistview_header_last_time)
							+ format.format(refreshTime));
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			
			// Example: with page 1 and total 0, 1 * 10 >= 0 holds, so only the toast and the
			// message 0 that ends the animation run.
			if (page * 10 >= total) {// 没有更多数据
				ToastUtils.showMessage("没有更多数据");
				mHandler.sendEmptyMessage(0);
			} else {
				isLoading = true;

				isRefresh = false;
				page = page + 1;
				
				GetGarbageIntegral();
				listView.setRefreshing();
			}

		}
	}
}
