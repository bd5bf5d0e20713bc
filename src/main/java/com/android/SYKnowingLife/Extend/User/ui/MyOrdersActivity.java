/*
 * Shows the signed-in user's orders as a paged list that can be searched by keyword, pulled down
 * to reload and pulled up to load more. getMyOrders posts keyword, page and page size to
 * Order/GetHvMyOrders, and the isLoading flag lets only one request run at a time. onSuccess
 * either replaces the list (isRefresh) or appends to it, then updates the "more" footer tip. Text
 * edits, the search key, pulls and a "mybusiness.refresh" broadcast all feed the same request
 * path. loadingKeyWord records which keyword a running request used, so a newer keyword triggers a
 * fresh page-1 load when it finishes.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.OrderInfoActivity;
import com.android.SYKnowingLife.Extend.Country.music.view.SearchEditText;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciHvOrderItem;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.Extend.User.adapter.MyOrdersListViewAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的订单列表
 * 
 * 
 */
public class MyOrdersActivity extends
		BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	// 订单数组
	private ArrayList<MciHvOrderItem> MyOrders = new ArrayList<MciHvOrderItem>();
	// 订单列表适配器
	private MyOrdersListViewAdapter mAdapter;
	private PullToRefreshListView lvMyOrders; // 我的订单列表
	private SearchEditText etSearchOrderNum;
	private String keyWord = ""; // 关键词
	private int page = 1;// 当前页码，默认1
	private int pageSize = 20;// 每页条数，默认20
	private boolean isLoading = false; // 是否在加载，防止重复加载
	private boolean isRefresh = true; // 是否在刷新
	/**
	 * Broadcast actions registered in onCreate; handleReceiver reacts to the one entry.
	 */
	private String [] actions = {"mybusiness.refresh"};
	private String loadingKeyWord = ""; // 正在请求的关键词

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载页面布局
		loadContentView(R.layout.activity_my_orders);
		// The content stays hidden behind the progress bar until the first onSuccess or onFailed
		// reverses both calls.
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		// 初始化页面
		initContainerView();
		// 获取订单列表
		getMyOrders();
		// Listeners are attached after the first request, so reading the initial search text does
		// not itself fire a request.
		setListener();

		registerReceiver(actions); 
	}
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if("mybusiness.refresh".equals(intent.getAction())){
			// Goes through the pull-down path, so a broadcast that arrives while a load is running
			// is ignored.
			onPullDownToRefresh(lvMyOrders);
		}
	}
	/**
	 * 设置点击事件监听
	 * 
	 */
	private void setListener() {
		setTextChangeListener();
		lvMyOrders.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The adapter's item at this position is read as an order; its id and confirm status go to
		// the detail screen.
		MciHvOrderItem order = (MciHvOrderItem) parent
				.getItemAtPosition(position);
		Intent intent =new Intent(this,OrderInfoActivity.class);
		intent.putExtra("business", "business");
		intent.putExtra("orderId", order.getFOID());
		intent.putExtra("businessState", order.getFConfirmStatus());
		startActivity(intent);
	}

	/**
	 * 搜索文本内容改变事件监听
	 * 
	 */
	private void setTextChangeListener() {
		etSearchOrderNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Every text change fires a request. While one is in flight, getMyOrders drops the
				// call, but keyWord is still updated and a follow-up request is sent once it completes.
				keyWord = etSearchOrderNum.getText().toString();
				// Page and mode are reset only when no request is running, so an in-flight
				// load-more keeps its page until the follow-up reload resets them.
				if (!isLoading) {
					page = 1;
					isRefresh = true;
				}
				getMyOrders();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * 初始化页面
	 * 
	 */
	private void initContainerView() {
		// 标题栏返回按钮
		this.setLeftBackgroundResource(R.drawable.btn_bar_back);
		// 设置是否显示标题栏
		this.setContainerViewVisible(true, true, true);
		// 设置是否显示左/中/右部标题栏信息
		this.showTitleBar(true, true, false);
		this.setTitleBarText("", "订单列表", "");

		lvMyOrders = (PullToRefreshListView) this.findViewById(R.id.app_base_layout_listview);

		ImageView newEmptyView = new ImageView(this.mContext);
		newEmptyView.setImageDrawable(getResources().getDrawable(
				R.drawable.smartinfo_meiyouneirong));
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		newEmptyView.setLayoutParams(lp);
		// The image is shown when MyOrders is empty, for example after a search that returns no
		// rows.
		lvMyOrders.setEmptyView(newEmptyView);

		etSearchOrderNum = (SearchEditText) findViewById(R.id.my_orders_search_et);
		// 初始化适配器
		mAdapter = new MyOrdersListViewAdapter(this.mContext, MyOrders, "orders");
		// The adapter is built over the same MyOrders list, so onSuccess changes it in place with
		// clear and addAll rather than replacing it.
		lvMyOrders.setAdapter(mAdapter);

		// 设置刷新模式，默认双向刷新
		lvMyOrders.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置监听器
		lvMyOrders.setOnRefreshListener(this);

		// Seeds keyWord from whatever the field holds before the first request.
		keyWord = etSearchOrderNum.getText().toString();

		etSearchOrderNum.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearchOrderNum.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions can arrive with a null event, so a hardware Enter key is only
				// checked when an event is present.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					keyWord = etSearchOrderNum.getText().toString();
					if (!isLoading) {
						page = 1;
						isRefresh = true;
					}
					getMyOrders();
					HideInputToken(etSearchOrderNum);
					// Returning true consumes the search action; returning false leaves other
					// actions to default handling.
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * 取得我的订单列表
	 * 
	 */
	private void getMyOrders() {
		// Calls made while a request is running are dropped, not queued; reloadIfKeyWordChanged
		// catches up on a newer keyword.
		if (!isLoading) {
			isLoading = true;
			// Snapshot of the keyword this request uses, compared against keyWord when the
			// response arrives.
			loadingKeyWord = keyWord;

			// Values are sent in this order (keyword, page, page size) together with the name list
			// paraGetHvMyOrders.
			Object[] values = new Object[] { keyWord, page, pageSize };
			String url = RequestHelper.appendNewApiUrl("Order/GetHvMyOrders");
			String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
			String PostContent = RequestHelper.getJsonParamByObject(UserWebParam.paraGetHvMyOrders, values);
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, PostContent, Token, MciResult.class, mWebService, mWebService);
			// This action name is the tag that onSuccess and onFailed compare against.
			mRequest.setActionName("Order/GetHvMyOrders");
			mRequest.doRequest();

		}
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		// 成功回调
		if (mTag.equals("Order/GetHvMyOrders")) {
			if (response.getContent() != null) {
				Type type = new TypeToken<List<MciHvOrderItem>>() {
				}.getType();
				// Runs before getContent is read, since the content is then cast to a list of
				// order items.
				RequestHelper.pharseZipResult(response, type);
				List<MciHvOrderItem> items = (ArrayList<MciHvOrderItem>) response
						.getContent();

				if (isRefresh) {
					MyOrders.clear();
					if (items != null && items.size() > 0) {
						MyOrders.addAll(items);
						// A short first page means nothing follows: 12 rows with pageSize 20 sets
						// NOMORE, while exactly 20 sets MORE.
						if (items.size() < pageSize) {
							lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
						}else {
							lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
						}
					}
					mAdapter.notifyDataSetChanged(MyOrders,keyWord);
				} else {
					// On load-more, any non-empty page sets MORE; only an empty page sets NOMORE
					// and shows a toast.
					if (items != null && items.size() > 0) {
						MyOrders.addAll(items);
						mAdapter.notifyDataSetChanged(MyOrders,keyWord);
						lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
					} else {
						showToast("没有更多数据");
						lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
					}
				}
				LogUtil.e("list的长度", MyOrders.size() + "");
			}
			// Cleared before reloadIfKeyWordChanged, otherwise the follow-up getMyOrders would be
			// dropped.
			isLoading = false;
			dimissDialog();
			lvMyOrders.onRefreshComplete();
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
			reloadIfKeyWordChanged();
		}
	}

	private void reloadIfKeyWordChanged() {
		// Example: the user types "a" and a request starts; while it runs, typing "ab" updates
		// keyWord but the call is dropped. Here "ab" differs from "a", so page 1 is reloaded with
		// "ab".
		if (!keyWord.equals(loadingKeyWord)) {
			page = 1;
			isRefresh = true;
			getMyOrders();
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// 失败回调
		if (mTag.equals("Order/GetHvMyOrders")) {
			isLoading = false;
			// A load-more has already advanced page, so failure steps it back; for example, a
			// failed page 3 returns to 2 and the next pull retries 3.
			if (!isRefresh) {
				page--;
			}
			lvMyOrders.onRefreshComplete();
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
			lvMyOrders.showProgressBar(false);
			reloadIfKeyWordChanged();
		}
	}

	@Override
	public void onLeftClick() {
		this.HideInputToken(this.etSearchOrderNum);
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
		if (!isLoading) {
			// isLoading is not set here; getMyOrders sets it when the request starts.
			isRefresh = true;
			lvMyOrders.setRefreshing();
			page = 1;
			getMyOrders();

			// The pull-down header shows the current time, formatted to the minute, as the last
			// update.
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat Sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String label = this.getResources().getString(
					R.string.xlistview_header_last_time)
					+ Sdf.format(date);
			lvMyOrders.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(label);

		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isLoading) {
			// The page advances before the request; onFailed undoes this if the request fails.
			page++;
			isRefresh = false;
			lvMyOrders.setRefreshing();
			lvMyOrders.showProgressBar(true);
			getMyOrders();
		}
	}

}
