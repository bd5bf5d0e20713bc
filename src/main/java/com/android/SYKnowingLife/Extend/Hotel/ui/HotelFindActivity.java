/*
 * Runs a guesthouse search screen. A keyword box, a sort toggle and three drop-down filter tabs
 * set shared query fields that getSpecialList posts to Hotel/SearchHvHotel. Each filter change
 * resets page to 1 and fetches again. Pull-down reloads the first page, and pull-up asks for the
 * next one until pageAddSize reaches pageCount. onSuccess and onFailed tell the search apart from
 * the room-type request by tag: search results replace or extend the adapter rows depending on
 * isLoadMore, and the type list fills the third tab.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.EvlaTix.Core.Widget.Table.ExpandTabView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.ClearEditText;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.IndustryIntentFilter;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.views.ViewLeft;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.McHvType;
import com.android.SYKnowingLife.Extend.Hotel.View.HotelLeftView;
import com.android.SYKnowingLife.Extend.Hotel.View.HotelMiddleView;
import com.android.SYKnowingLife.Extend.Hotel.WebEntity.HotelWebParam;
import com.android.SYKnowingLife.Extend.Hotel.adapter.MyHotelCollectAdapter;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelItem;
import com.android.SYKnowingLife.Extend.Main.ui.GetRegionDataTask;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 民宿查询页面
 * 
 */
public class HotelFindActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private ExpandTabView expandTabView;
	private ViewLeft viewLeft1;
	private HotelLeftView viewLeft2;
	private HotelMiddleView viewMiddle;
	/**
	 * Holds the three filter views in tab order; getPositon finds a tab's index in this list by
	 * identity, so the order must match the titles set in initVaule.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private List<McHvType> typeList = new ArrayList<McHvType>();
	private PullToRefreshListView mRefreshListView;
	private MyHotelCollectAdapter mAdapter;
	private ImageView mNoDataImage;
	private String lastGetTime = "";
	/**
	 * rid and tid start empty and change only through onRefresh, when a tab pick changes that
	 * tab's title.
	 */
	private String rid = "";

	private String tid = "";
	private int type = 0;// type 表示 排序方式 0 默认 1人气
	private String keyword = "";
	/**
	 * page is the 1-based page requested; every new search resets it to 1, pull-up increments it
	 * and a failed pull-up decrements it again.
	 */
	private int page = 1;
	private int pageSize = 20;

	/**
	 * Counts the rows loaded so far and is compared against pageCount to decide whether pull-up
	 * may fetch more; a first-page result resets it to pageSize.
	 */
	private int pageAddSize = 20;
	private int pageCount = 0;// 总共多少条
	private ToggleButton mToogleButton;
	private static final int LOAD_MORE_DATA_NOMORE = 2;
	private List<MciHvHotelItem> specialList = new ArrayList<MciHvHotelItem>();
	/**
	 * isLoading blocks a second pull-down while one is pending; isLoadMore tells onSuccess to
	 * append rather than replace the rows.
	 */
	private boolean isLoading = false;
	private boolean isLoadMore = false;

	private LinearLayout mllsearch;
	private ClearEditText mcetSearch;
	private TextView mtvCancel;

	/**
	 * The price tab listener overwrites both: 1000 becomes the top for an open-ended ">" choice,
	 * and both become 0 when the text has no range sign.
	 */
	private float minPrice=0;
	private float maxPrice=1000;

	/**
	 * Bound to the main looper, so its view updates run on the UI thread; the no-more message from
	 * onPullUpToRefresh shows a toast, ends the refresh animation and clears both loading flags.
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

				isLoadMore = false;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = loadContentView(R.layout.country_industry_categories_find_layout);
		// The progress bar stays up and the content stays hidden until a search response arrives.
		setProgressBarVisible(true);
		setContentLayoutVisible(false);
		GetRegionDataTask regionTask = new GetRegionDataTask(this);
		regionTask.execute();
		// Two requests go out here: the first page of results and the room-type list for the third
		// tab.
		getSpecialList();
		getVillageSpecialList();
		initTitleBar();
		initView(view);
		initVaule();
		initListener();
		// handleReceiver acts on the first action in this filter array by running the search
		// again.
		registerReceiver(IndustryIntentFilter.IndustrySearchActivity);
	}

	private void initTitleBar() {
		showTitleBar(true, true, false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setTitleBarText("", "民宿查询", "");
		setTitleBarVisible(true);
		setProgressBarVisible(true);

	}

	private void initView(View view) {

		expandTabView = (ExpandTabView) view
				.findViewById(R.id.categories_find_etv);
		// Weight 3 sizes the tab bar against the other children of its LinearLayout parent.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 3);
		expandTabView.setLayoutParams(param);
		mToogleButton = (ToggleButton) view
				.findViewById(R.id.categories_find_toggle_button);
		mNoDataImage =(ImageView)findViewById(R.id.no_data);
		mNoDataImage.setVisibility(View.GONE);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.app_base_layout_listview);
		mAdapter = new MyHotelCollectAdapter(this, specialList, "");
		ImageView newEmptyView = new ImageView(mContext);
		newEmptyView.setImageDrawable(getResources().getDrawable(
				R.drawable.smartinfo_meiyouneirong));
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT);

		newEmptyView.setLayoutParams(lp);
		mRefreshListView.setEmptyView(newEmptyView);
		mRefreshListView.setOnItemClickListener(this);
		mRefreshListView.setAdapter(mAdapter);
		// BOTH enables the two gestures handled below: pull down to reload page 1 and pull up for
		// the next page.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);

		// A stored time from an earlier refresh becomes the pull-down label; with none,
		// setTextLabel gets an empty text.
		String updateTime = SharedPreferencesUtil.getStringValueByKey("HotelFindActivity_updateTime", "");
		if (!TextUtils.isEmpty(updateTime)
				&& mRefreshListView.getLoadingLayoutProxy(true, false) != null) {
			mRefreshListView
					.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(
							"上次刷新时间:"
									+ updateTime);
		} else {
			setTextLabel(mRefreshListView, true, false, "");
		}

		setTextLabel(mRefreshListView, false, true, "");

		mllsearch = (LinearLayout) view
				.findViewById(R.id.recommend_search_layout);
		mllsearch.setOnClickListener(this);
		mcetSearch = (ClearEditText) view
				.findViewById(R.id.media_search_find_et);
		mtvCancel = (TextView) view.findViewById(R.id.media_search_cancle);
		mtvCancel.setOnClickListener(this);
		mcetSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke sends a new search for the first page with the current filters.
				keyword = mcetSearch.getText().toString();
				page = 1;
				getSpecialList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mcetSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mcetSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Searches on the keyboard's search action or on an Enter key event; returning
				// true consumes the event, and false lets other actions through.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

					keyword = mcetSearch.getText().toString();
					page = 1;
					getSpecialList();
					HideInputToken(mcetSearch);
					return true;
				}
				return false;
			}
		});

		viewLeft1 = new ViewLeft(this);
		viewLeft2 = new HotelLeftView(this);
		viewMiddle = new HotelMiddleView(this, typeList);
		mToogleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked means popularity order (type 1) and unchecked means default
						// order (type 0); either change restarts at page 1.
						mToogleButton.setText(isChecked ? "人气排序" : "默认排序");
						type = isChecked ? 1 : 0;
						page = 1;
						getSpecialList();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position counts one row ahead of the data, so one is subtracted to index
		// the adapter's rows.
		String extraInfoId = ((MciHvHotelItem) mAdapter.getItem(position - 1)).getId();
		Intent intent = new Intent(this, HotelDetailsActivity.class);
		intent.putExtra("id", extraInfoId);

		startActivity(intent);
	}

	private void initVaule() {
		// Views and titles are added in the same order, so tab index i pairs view i with title i.
		mViewArray.add(viewLeft1);
		mViewArray.add(viewLeft2);
		mViewArray.add(viewMiddle);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部区域");
		mTextArray.add("距离  ");
		mTextArray.add("区域  ");
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle(viewLeft1.getShowText(), 0);
		expandTabView.setTitle(viewLeft2.getShowText(), 1);
		expandTabView.setTitle(viewMiddle.getShowText(), 2);
	}

	private void getSpecialList() {
		// The values are positional and must stay in step with HotelWebParam.paraSearchHvHotel;
		// page and pageSize ask for one slice of the results.
		Object[] values = { minPrice, maxPrice, rid, tid, type, keyword, page,
				pageSize };
		String url = RequestHelper
				.appendNewApiUrl("Hotel/SearchHvHotel");
		String authorization = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");
		String postBody = RequestHelper.getJsonParamByObject(
				HotelWebParam.paraSearchHvHotel, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, authorization, MciResult.class, mWebService,
				mWebService);
		// The action name is the same string that onSuccess and onFailed compare mTag against to
		// route the reply.
		mRequest.setActionName("Hotel/SearchHvHotel");
		mRequest.doRequest();
	}

	private void getVillageSpecialList() {
		lastGetTime = SharedPreferencesUtil.getStringValueByKey("HotelFindActivity_LastTime", "");

		// Sends a single empty value; onSuccess stores the reply's msg under
		// HotelFindActivity_LastTime.
		Object[] values = { "" };
		String url = RequestHelper
				.appendNewApiUrl("Public/GetHvHotelTypes");
		String authorization = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");
		String postBody = RequestHelper.getJsonParamByObject(
				HotelWebParam.paraGetHvHotelTypes, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, authorization, MciResult.class, mWebService,
				mWebService);
		mRequest.setActionName("Public/GetHvHotelTypes");
		mRequest.doRequest();
	}

	private void initListener() {
		viewLeft1.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String showText, String regionId) {
				// A region pick keeps the current type id and a type pick keeps the current region
				// id, so the two filters combine.
				onRefresh(viewLeft1, showText, regionId, tid);
			}
		});

		viewMiddle.setOnSelectListener(new HotelMiddleView.OnSelectListener() {

			@Override
			public void getValue(String showText, String typeId) {
				onRefresh(viewMiddle, showText, rid, typeId);
			}
		});
		viewLeft2.setOnSelectListener(new HotelLeftView.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				// Parses the price text: ">500" gives min 500 and max 1000, "100-200" gives min
				// 100 and max 200, and text with neither sign sets both to 0. The parts around the
				// sign must parse as floats, or Float.parseFloat throws NumberFormatException.
				if (showText.contains(">")||showText.contains("-")) {
					if (showText.contains(">")) {
						minPrice=Float.parseFloat(showText.substring(1));
						maxPrice=1000;

					}else {
						minPrice=Float.parseFloat(showText.substring(0,showText.indexOf("-")));
						maxPrice=Float.parseFloat(showText.substring(showText.indexOf("-")+1));
					}
				}else {
					minPrice=0;
					maxPrice=0;
				}

				// minPrice and maxPrice are already changed even when onRefresh finds the same
				// title and sends nothing; the new range then goes out with the next search.
				onRefresh(viewLeft2, showText, rid, tid);
			}
		});
	}

	private void onRefresh(View view, String showText,String region, String typeId) {

		// Closes the open drop-down first; a search is sent only when the picked text differs from
		// the tab's current title, so picking the same entry again sends no request.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
			// rid and tid are overwritten together, so callers pass the current value for the
			// filter they leave unchanged.
			rid=region;
			tid = typeId;
			page = 1;
			getSpecialList();
		}
	}

	private int getPositon(View tView) {
		// Compares by reference, not with equals; a view not in mViewArray gives -1, and onRefresh
		// then does nothing.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// A back press first closes an open drop-down; the activity finishes only when onPressBack
		// returns false.
		if (!expandTabView.onPressBack()) {
			finish();
		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Hotel/SearchHvHotel")) {
			if (response.getContent() != null) {
				mNoDataImage.setVisibility(View.GONE);
				mRefreshListView.setVisibility(View.VISIBLE);
				Type listType = new TypeToken<List<MciHvHotelItem>>() {
				}.getType();
				RequestHelper.pharseZipResult(response, listType);
				specialList = (List<MciHvHotelItem>) response.getContent();
				if (!TextUtils.isEmpty(response.getMsg())) {
					// msg carries the total result count as text, such as "45"; a non-numeric msg
					// makes Integer.parseInt throw, and an empty one keeps the old count.
					pageCount = Integer.parseInt(response.getMsg());
				}
				// Example with pageSize 20 and pageCount 45: page 1 sets pageAddSize to 20.
				// Pull-ups then fetch page 2 (20 rows, total 40) and page 3 (5 rows, total 45).
				// After that, 45 >= 45 switches the footer to NOMORE and pull-up stops fetching.
				if (isLoadMore) {
					// When the count is already reached, the rows are still appended; only the
					// counter stays as it was.
					if (pageAddSize >= pageCount) {

						ToastUtils.showMessage("没有更多数据了");
					} else {
						pageAddSize += specialList.size();
					}
					if (response.getContent() != null) {
						mAdapter.addList(specialList);
					}
					isLoadMore = false;
				} else {
					// A first page, from any search or refresh, restarts the loaded-row count.
					pageAddSize = pageSize;
					// An empty first page clears the rows already shown.
					if (specialList != null && specialList.size() > 0) {
						mAdapter.notifyDataSetChanged(specialList, keyword);
					} else {
						mAdapter.notifyDataSetChanged(new ArrayList<MciHvHotelItem>(), keyword);
					}
				}
			}else {
				// Null content hides the list and shows the no-data image; the next non-null
				// result reverses this.
				ToastUtils.showMessage("没有数据");
				mNoDataImage.setVisibility(View.VISIBLE);
				mRefreshListView.setVisibility(View.GONE);
			}
			isLoading = false;

			mRefreshListView.onRefreshComplete();
			// Runs after both branches, so even a null result updates the footer from the last
			// known counts.
			if (pageAddSize >= pageCount) {
				mRefreshListView
						.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);

			} else {
				mRefreshListView
						.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);

			}
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
		} else if (mTag.equals("Public/GetHvHotelTypes")) {
			if (response.getContent() != null) {
				Type listType = new TypeToken<List<McHvType>>() {
				}.getType();
				RequestHelper.pharseZipResult(response, listType);
				// The fetched list replaces typeList, and the middle tab receives it through
				// getData rather than through the list it was constructed with.
				typeList = (List<McHvType>) response.getContent();
				String time = response.getMsg();
				SharedPreferencesUtil.setStringValueByKey(
						"HotelFindActivity_LastTime",
						time);
				LogUtil.e("zhang", "typeList.size()" + typeList.size());
				if (typeList.size() > 0) {
					viewMiddle.getData(this, typeList);
				} else {
					ToastUtils.showMessage("没有更多房屋类型数据");
				}
			} else {
				ToastUtils.showMessage("没有更多房屋类型数据");
			}
		}

		mRefreshListView.onRefreshComplete();
		setProgressBarVisible(false);
		dimissDialog();
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {

		if (mTag.equals("Hotel/SearchHvHotel")) {
			if (isLoadMore) {
				// Undoes the page++ from onPullUpToRefresh, so the next pull-up asks for the same
				// page again.
				page--;
				isLoadMore = false;
			}
			// The content is shown here only when there is error text; the shared steps below hide
			// the progress bar in any case.
			if (!TextUtils.isEmpty(errorMsg)) {
				ToastUtils.showMessage(errorMsg);
				setProgressBarVisible(false);
				setContentLayoutVisible(true);
			}
		} else if (mTag.equals("Public/GetHvHotelTypes")) {
			if (!TextUtils.isEmpty(errorMsg)) {
				ToastUtils.showMessage(errorMsg);
			}
		}

		// Cleared for every tag, so a failed request does not block later pull-downs.
		isLoading = false;

		mRefreshListView.onRefreshComplete();
		mRefreshListView.showProgressBar(false);
		setProgressBarVisible(false);
		dimissDialog();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.media_search_cancle: // 取消
			// Clearing the text fires onTextChanged, which runs the search again with an empty
			// keyword.
			mcetSearch.setText("");
			mllsearch.setVisibility(View.VISIBLE);
			HideInputToken(mcetSearch);
			break;
		case R.id.recommend_search_layout:// 点击搜索
			mllsearch.setVisibility(View.GONE);
			break;

		}

	}

	@Override
	public void onLeftClick() {
		HideInputToken(mRefreshListView);
		finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// isLoading is cleared in onSuccess and onFailed, so a second pull-down while a request is
		// pending only keeps the spinner up.
		if (!isLoading) {
			getTimeText("HotelFindActivity_updateTime");
			isLoading = true;
			page = 1;
			pageSize = 20;
			getSpecialList();
			isLoadMore = false;
			mRefreshListView.setRefreshing();
		} else {
			mRefreshListView.setRefreshing();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		setTextLabel(mRefreshListView, false, true, "");
		// pageAddSize and pageCount come from the last search; once every counted row is loaded,
		// the handler message ends the gesture instead of sending a request.
		if (pageAddSize >= pageCount) {
			isLoadMore = false;

			sendEmptyMessage(mHandler, LOAD_MORE_DATA_NOMORE);
		} else {
			page++;
			// isLoadMore makes onSuccess append this page to the rows already shown.
			isLoadMore = true;
			getSpecialList();
			mRefreshListView.setRefreshing();
			mRefreshListView.showProgressBar(true);

		}
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		// Only the first action in the registered filter array triggers a reload; page and
		// pageSize reset while the current filters stay.
		if (intent.getAction().equals(
				IndustryIntentFilter.IndustrySearchActivity[0])) {
			page = 1;
			pageSize = 20;
			getSpecialList();
		}
	}
}
