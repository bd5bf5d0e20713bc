/*
 * Shows the merchant's guest-house orders in a pull-to-refresh list that can be filtered by a
 * search keyword and paged 20 at a time. Every load goes through getMyOrders, which sends keyWord,
 * page and pageSize to the server and sets isLoading so that only one request is in flight. The
 * results arrive in onSuccess or onFailed, which clear isLoading and then run any search that was
 * deferred in the meantime. isRefresh picks whether a result replaces the list (first page) or is
 * appended to it (pull-up). A broadcast with the action in actions, a pull-down gesture or a
 * changed search text each restart from page 1.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.music.view.SearchEditText;
import com.android.SYKnowingLife.Extend.Hotel.WebEntity.HotelWebParam;
import com.android.SYKnowingLife.Extend.Hotel.adapter.MyHotelsListViewAdapter;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelOrderItem;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Item clicks, refresh gestures and request callbacks all arrive on this activity, and they share
 * the paging and loading flags below.
 */
public class MyHotelsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/** 数据源 */
	private List MyOrders = new ArrayList();
	/** 关键字 */
	private String keyWord = "";
	/** 页数 */
	private int page = 1;
	/** 每页请求的数据量*/
	private int pageSize = 20;
	private PullToRefreshListView lvMyOrders;
	private SearchEditText etSearchOrderNum;
	private MyHotelsListViewAdapter mAdapter;

	/** 判断是否加载数据和刷新数据 */
	private boolean isLoading = false, isRefresh = true;
	/** 请求进行中时有待执行的搜索 */
	private boolean searchPending = false;
	/** 订单总数 */
	private String  totalNum;
	private String lastGetTime;

	/**
	 * onCreate registers these broadcast actions, and handleReceiver turns them into a pull-down
	 * refresh.
	 */
	private String[] actions = {"myhotelclct.refresh"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.activity_my_orders);
		initView();
		// The first load starts before the listeners are attached. The progress bar stays up and
		// the content stays hidden until a callback swaps them.
		getMyOrders();
		setProgressBarVisible(true);
		setContentLayoutVisible(false);

		lvMyOrders.setOnItemClickListener(this);
		setTextChangeListener();
		registerReceiver(actions);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MciHvHotelOrderItem order = (MciHvHotelOrderItem) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, OrderHotelDetailsActivity.class);
		// The detail screen receives the order's FOID and a business flag that marks it as opened
		// from the merchant list.
		intent.putExtra("business", true);
		intent.putExtra("id",order.getFOID());
		startActivity(intent);
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);

		if("myhotelclct.refresh".equals(intent.getAction())){
			// The refresh goes through onPullDownToRefresh, so a broadcast that arrives while a
			// request is running is ignored.
			onPullDownToRefresh(lvMyOrders);
		}
	}

	private void initView(){

		MyOrders = new ArrayList();
		mAdapter = new MyHotelsListViewAdapter(mContext , MyOrders, "");

		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setContainerViewVisible(true, true, true);
		showTitleBar(true, true, false);
		setTitleBarText("", "商家民宿订单", "");

		lvMyOrders = (PullToRefreshListView) findViewById(R.id.app_base_layout_listview);
		// An image view replaces the list whenever the adapter holds no orders.
		ImageView newEmptyView = new ImageView(mContext);
		newEmptyView.setImageDrawable(getResources().getDrawable(R.drawable.smartinfo_meiyouneirong));
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		newEmptyView.setLayoutParams(lp);
		lvMyOrders.setEmptyView(newEmptyView);

		etSearchOrderNum = (SearchEditText) findViewById(R.id.my_orders_search_et);

		lvMyOrders.setAdapter(mAdapter);
		lvMyOrders.setMode(PullToRefreshBase.Mode.BOTH);
		lvMyOrders.setOnRefreshListener(this);

		keyWord = etSearchOrderNum.getText().toString();
		etSearchOrderNum.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etSearchOrderNum.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the keyboard's search action or an Enter key event starts a search and
				// hides the keyboard. Returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event !=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchOrders();
					HideInputToken(etSearchOrderNum);
					return true;
				}
				return false;
			}
		});

	}

	private void setTextChangeListener(){
		etSearchOrderNum.addTextChangedListener(new TextWatcher() {  
            @Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
            	// Every edit reloads with the current text; edits arriving during a request are
            	// searched once it ends.
            	searchOrders();
            } 
            @Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) { 
            }
            @Override
			public void afterTextChanged(Editable arg0) { 
            }  
        });
	}


	private void searchOrders() {
		// A search made during a request is not dropped. It is remembered and retried from a
		// callback, which reads the text again at that point.
		if (isLoading) {
			searchPending = true;
			return;
		}
		keyWord = etSearchOrderNum.getText().toString();
		page = 1;
		isRefresh = true;
		getMyOrders();
	}

	/**
	 *  获取订单数据
	 */
	private void getMyOrders() {
		// Only one request runs at a time. Calls made while one is in flight are dropped; searches
		// go through searchOrders, which defers them. isLoading is cleared only in the result
		// callbacks for this API.
		if (!isLoading) {
			isLoading = true;
			String api = "Order/GetHvMyHotelOrders";
			String url = RequestHelper.appendNewApiUrl(api);
			String Token = SharedPreferencesUtil.getStringValueByKey("Token","");
			// The parameters are passed by position in the order keyword, page and page size, for
			// example ("", 1, 20) on the first load.
			String postBody = RequestHelper.getJsonParamByObject(HotelWebParam.paraGetHvMyHotelOrders, new Object[]{keyWord, page, pageSize});
			NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, Token,MciResult.class, mWebService, mWebService);
			mRequest.setActionName(api);
			mRequest.doRequest();
		}
	}


	/** 成功 */
	@Override
	public void onSuccess(String mTag, MciResult response) {
		if(mTag.equals("Order/GetHvMyHotelOrders")){
			if(response.getContent() != null){
				Type mType = new TypeToken<List<MciHvHotelOrderItem>>(){}.getType();
				// pharseZipResult decodes the content into a list of order items, and the next
				// line then casts it.
				RequestHelper.pharseZipResult(response, mType);
				ArrayList<MciHvHotelOrderItem> mList = (ArrayList<MciHvHotelOrderItem>) response.getContent();
				totalNum = response.getMsg();

				if(isRefresh) {
					MyOrders.clear();
					if(mList != null && mList.size() > 0){
						MyOrders.addAll(mList);
						// If a full first page comes back (20 items), more pages may exist. A
						// short page, for example 12 items, shows the "no more" tip right away.
						if(mList.size() < pageSize){
							lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
						}else{
							lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
						}
					}else{
						lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
					}
					mAdapter.notifyDataSetChanged(MyOrders, keyWord);	
				}else {
					// An empty appended page leaves page pointing past the data. The "no more" tip
					// then marks the list as finished.
					if(mList != null && mList.size() > 0){
						MyOrders.addAll(mList);
						mAdapter.notifyDataSetChanged(MyOrders, keyWord);
						lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
					}else{
						showToast("没有更多数据");
						lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
					}
				}
				LogUtil.e("list的长度",String.valueOf(MyOrders.size()));
			}
			// These reset steps run even when the content is null, so the loading flag and the
			// spinners never stay stuck after a reply.
			isLoading = false;
			dimissDialog();
			lvMyOrders.onRefreshComplete();

			setProgressBarVisible(false);
			setContentLayoutVisible(true);
			if (searchPending) {
				searchPending = false;
				searchOrders();
			}
		}
	}

	/** 失败 */
	@Override
	public void onFailed(String mTag, String errorMsg) {
		if(mTag.equals("Order/GetHvMyHotelOrders")){
			ToastUtils.showMessage(errorMsg);
			isLoading = false;
			// Only a failed pull-up undoes its page++. For example, if page 3 fails, page goes
			// back to 2 and the next pull-up asks for page 3 again.
			if (!isRefresh) {
				page--;
			}
			lvMyOrders.onRefreshComplete();
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
			lvMyOrders.showProgressBar(false);
			if (searchPending) {
				searchPending = false;
				searchOrders();
			}
		}
	}


	@Override
	public void onLeftClick() {
		HideInputToken(etSearchOrderNum);
		finish();
	}

	@Override
	public void onMiddleClick() {

	}

	@Override
	public void onRightClick() {
	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 0 ends the refresh animation on a later turn of the main loop, after the
			// pull-up callback that posted it has returned.
			switch (msg.what)
			{
			case 0: {
				lvMyOrders.onRefreshComplete();
			}
			break;
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isLoading) {
			isRefresh = true;
			lvMyOrders.setRefreshing();
			page = 1;
			getMyOrders();
			// The header label shows the time of this pull, not the time the data arrives.
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
			lvMyOrders.getLoadingLayoutProxy(true, false)
			.setLastUpdatedLabel(getResources().getString(R.string.xlistview_header_last_time) + sdf.format(d));
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isLoading) {
			// Pull-up stops when no total is known or when the list already holds the total. For
			// example, with totalNum "40" and 40 orders it stops, and with "45" and 40 it loads
			// the next page.
			if(totalNum == null || totalNum.equals(String.valueOf(MyOrders.size()))){
				ToastUtils.showMessage("没有更多数据");
				mHandler.sendEmptyMessage(0);
			}else{
				page++;
				isRefresh = false;
				lvMyOrders.setRefreshing();
				getMyOrders();
				lvMyOrders.showProgressBar(true);
			}
		}
	}

}
