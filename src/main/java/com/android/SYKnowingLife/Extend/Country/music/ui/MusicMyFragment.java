/*
 * Shows a paged, pull-to-refresh list of songs. When the search box is empty it lists the user's
 * own songs; otherwise it lists search results. getList picks the endpoint from searchWord, and
 * onSuccess or onFailed end each request, clear isLoading and run any refresh that was deferred
 * during the request. lastTime is the paging cursor: a pull-down resets it, and a matching
 * response replaces it with its message. The count header appears only in my-songs mode, and its
 * presence shifts item positions, which ishasHeadView tracks.
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.music.adapter.SongListAdapter;
import com.android.SYKnowingLife.Extend.Country.music.bean.MciHvVillageSongsListInfo;
import com.android.SYKnowingLife.Extend.Country.music.bean.MusicUtil;
import com.android.SYKnowingLife.Extend.Country.music.view.SearchEditText;
import com.android.SYKnowingLife.Extend.Country.music.webEntity.MusicWebParam;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MusicMyFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private View view;
	private PullToRefreshListView mListView;
	private View mHeadView;
	/**
	 * True while mHeadView is attached to the list. Item rows then start at position 2, and at
	 * position 1 when it is not attached.
	 */
	private boolean ishasHeadView = true;
	private SearchEditText mset;
	private TextView mtvNum;
	private SongListAdapter adapter;
	private List<MciHvVillageSongsListInfo> mList;
	private String searchWord;
	/**
	 * Cursor sent with each request. It is null on a pull-down so the first page is fetched, and
	 * it is replaced by response.getMsg() after each list response.
	 */
	private String lastTime = "";
	private int pageSize = 20;
	private String aid;
	/**
	 * Allows only one request at a time. The two fetch methods set it, and only onSuccess and
	 * onFailed clear it.
	 */
	private boolean isLoading = false;
	/**
	 * Set when the search text changes while a request is loading, so a refresh runs once it ends.
	 */
	private boolean pendingRefresh = false;

	/**
	 * True replaces mList with the response (pull-down); false appends the response as the next
	 * page (pull-up).
	 */
	private boolean isRefresh = true;
	/**
	 * Chooses the load-more tip after each success: MORE when the last response had items, NOMORE
	 * when it had none.
	 */
	private boolean isHasData = true;

	/**
	 * Registered in onCreateView and dispatched in handleReceiver.
	 */
	private String[] actions = { "chagemusic",
			"clearSearch" };

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		view = loadContentView(R.layout.musiclist);
		setTitleBarVisible(false);
		// The content stays hidden behind the progress bar until the first response, success or
		// failure, reveals it.
		setProgressBarVisible(true);
		setContentLayoutVisible(false);

		initView();
		getList();
		registerReceiver(actions);
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if ("chagemusic".equals(intent.getAction())) {
			// Type 1 is set when the my-songs list is shown or played from. Only then is the
			// playing row redrawn with the header offset; otherwise the whole list is redrawn.
			if (MusicUtil.type != 1) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				int i;
				if (ishasHeadView) {
					i = 2;
				} else {
					i = 1;
				}
				adapter.updateVierw(mListView.getRefreshableView(), i);
			}
		} else if ("clearSearch".equals(intent.getAction())) {
			// Clearing the text fires afterTextChanged, which refreshes with an empty word and so
			// loads the user's own songs again.
			if (!StringUtils.isEmpty(searchWord)) {
				mset.setText("");
				mset.gettip().setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		int i;
		if (ishasHeadView) {
			i = 2;
		} else {
			i = 1;
		}
		// Positions below the offset are header rows and are ignored.
		if (position >= i) {
			MusicUtil.type = 1;
			// The player receives the whole current list, and musicPosition indexes into it.
			MusicUtil.setList(mList);
			MciHvVillageSongsListInfo info = (MciHvVillageSongsListInfo) mListView
					.getRefreshableView().getAdapter().getItem(position);
			// 发广播来显示控制盒
			Intent intent1 = new Intent("ShowSeekbar");
			intent1.putExtra("music", info);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
					intent1);
			if (!MusicUtil.isPlaying) {
				MusicUtil.music = info;
				adapter.updateVierw(mListView.getRefreshableView(), i);
			}
			// Converts a list position to an mList index. With the header attached, position 2
			// becomes index 0.
			MusicUtil.musicPosition = position - i;
			MusicUtil.operation = 2;
			MusicControl.getInstance(getActivity()).changeMusic();
		}
	}

	private void initView() {
		mList = new ArrayList<MciHvVillageSongsListInfo>();
		// The adapter shares mList, so onSuccess changes mList in place and then notifies the
		// adapter.
		adapter = new SongListAdapter(getActivity(), mList);
		mListView = (PullToRefreshListView) this.view
				.findViewById(R.id.app_base_layout_listview);
		mset = (SearchEditText) view.findViewById(R.id.ml_set);
		mset.setHint("中国好歌曲");
		LayoutInflater layout = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeadView = layout.inflate(R.layout.musicmy_head, null);
		mtvNum = (TextView) mHeadView.findViewById(R.id.pl_num);

		mset.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a refresh. If a request is still loading, the refresh is
				// deferred until that request ends.
				searchWord = mset.getText().toString();
				// onPullDownToRefresh does nothing while loading. The flag makes runPendingRefresh
				// repeat the refresh afterwards, and that refresh reads the latest searchWord.
				if (isLoading) {
					pendingRefresh = true;
				}
				onPullDownToRefresh(mListView);
			}
		});

		// The header is added before setAdapter, which older ListView versions require.
		mListView.getRefreshableView().addHeaderView(mHeadView);
		mListView.setAdapter(adapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);

		mListView.setOnItemClickListener(this);
	}

	private void getList() {
		// A null or empty search word selects the user's own songs.
		if (StringUtils.isEmpty(searchWord)) {
			getMySongs();
		} else {
			GetSearchVillageSongsList();

		}
	}

	private void getMySongs() {
		// A call made while loading is dropped rather than queued.
		if (!isLoading) {
			isLoading = true;
			Object[] values = new Object[] { UserUtil.getFUID(), lastTime,
					pageSize };
			String url = RequestHelper
					.appendNewApiUrl("VillageSongs/GetMySongs");
			String authorization = SharedPreferencesUtil.getStringValueByKey(
					"Token", "");
			String postBody = RequestHelper.getJsonParamByObject(
					MusicWebParam.paraGetMySongs, values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
					url, postBody, authorization, MciResult.class,
					mWebService, mWebService);
			// This action name is the tag that onSuccess compares against.
			mRequest.setActionName("VillageSongs/GetMySongs");
			mRequest.doRequest();
		}
	}

	private void GetSearchVillageSongsList() {
		if (!isLoading) {
			isLoading = true;
			Object[] values = new Object[] { searchWord, lastTime, pageSize };
			String url = RequestHelper
					.appendNewApiUrl("VillageSongs/GetSearchVillageSongsList");
			String authorization = SharedPreferencesUtil.getStringValueByKey(
					"Token", "");
			String postBody = RequestHelper.getJsonParamByObject(
					MusicWebParam.paraGetSearchVillageSongsList, values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
					url, postBody, authorization, MciResult.class,
					mWebService, mWebService);
			mRequest.setActionName("VillageSongs/GetSearchVillageSongsList");
			mRequest.doRequest();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("VillageSongs/GetMySongs")
				|| mTag.equals("VillageSongs/GetSearchVillageSongsList")) {
			dimissDialog();
			Type zipType = new TypeToken<List<MciHvVillageSongsListInfo>>() {
			}.getType();
			if (response.getContent() != null) {
				// The content is converted to the list type described by zipType before the
				// unchecked cast below.
				RequestHelper.pharseZipResult(response, zipType);
				List<MciHvVillageSongsListInfo> miHvVillageSongsListInfo = (List<MciHvVillageSongsListInfo>) response
						.getContent();
				if (isRefresh) {
					// Search results hide the count header and set type 2. The my-songs view
					// restores the header, sets type 1 and shows the first item's getMyCollection
					// value as the count.
					if (!StringUtils.isEmpty(searchWord)) {
						if (ishasHeadView) {
							mListView.getRefreshableView().removeHeaderView(
									mHeadView);// 移除头部View
							ishasHeadView = false;
						}
						MusicUtil.type = 2;
					} else {
						if (!ishasHeadView) {
							mListView.getRefreshableView().addHeaderView(
									mHeadView);// 添加头部View
							ishasHeadView = true;
						}
						MusicUtil.type = 1;
						if (miHvVillageSongsListInfo != null
								&& miHvVillageSongsListInfo.size() > 0) {
							mtvNum.setText(miHvVillageSongsListInfo.get(0)
									.getMyCollection() + "");
						}
					}
					// On refresh the list is replaced outright. An empty response leaves the list
					// empty and sets the NOMORE tip.
					mList.clear();
					if (miHvVillageSongsListInfo != null
							&& miHvVillageSongsListInfo.size() > 0) {
						mList.addAll(miHvVillageSongsListInfo);
						isHasData = true;
					} else {
						isHasData = false;
					}
					adapter.notifyDataSetChanged();

				} else {
					if (miHvVillageSongsListInfo != null
							&& miHvVillageSongsListInfo.size() > 0) {
						mList.addAll(miHvVillageSongsListInfo);
						adapter.notifyDataSetChanged();
						isHasData = true;
					} else {
						// An empty next page keeps the loaded rows and only reports that there is
						// no more data.
						ToastUtils.showMessage("没有更多数据");
						isHasData = false;
					}
				}

			}
			// The cursor is also updated when the content is null, so the next pull-up uses the
			// server's latest message.
			lastTime = response.getMsg();
		} else if (isRefresh) {
			mList.clear();
			adapter.notifyDataSetChanged();
			mtvNum.setText("0");
		}
		// The completion steps below run for every tag.
		isLoading = false;
		mListView.onRefreshComplete();
		if (!isHasData) {
			mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
		} else {
			mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
		}
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		// Runs last so that isLoading is already false; otherwise the deferred onPullDownToRefresh
		// would return without fetching.
		runPendingRefresh();
	}

	private void runPendingRefresh() {
		if (pendingRefresh) {
			pendingRefresh = false;
			// Re-enters the normal pull-down path, which resets the cursor and fetches with the
			// current searchWord.
			onPullDownToRefresh(mListView);
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		dimissDialog();
		if (errorMsg != null) {
			ToastUtils.showMessage(errorMsg);
		}
		isLoading = false;
		mListView.onRefreshComplete();
		// Hides the load-more progress that onPullUpToRefresh showed.
		mListView.showProgressBar(false);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		runPendingRefresh();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			isRefresh = true;
			mListView.setRefreshing();
			// Clearing the cursor makes getList request the first page again.
			lastTime = null;
			getList();
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			Date d = new Date(System.currentTimeMillis());
			// Stamps the pull-down header with the time this refresh started.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			mListView
					.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(
							getResources().getString(
									R.string.xlistview_header_last_time)
									+ f.format(d));
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			// lastTime is left untouched, so the request continues from the cursor of the previous
			// response.
			isRefresh = false;
			mListView.setRefreshing();
			getList();
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.showProgressBar(true);
		}
	}

	@Override
	protected void lazyLoad() {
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
