/*
 * Shows one media series as a header (intro text and banner image) above a pull-to-refresh list of
 * its notices, fetched one page at a time. onCreate reads the series id and order type from the
 * Intent, builds the list and sends the first "GetSpecialNotices" request. onSuccess parses the
 * reply, adds the header once, then appends or replaces rows depending on isLoadMore. Pull-down
 * resets paging to page 1, and pull-up asks for the next page. The pull-up paging check compares
 * the rows counted so far in pageAddSize against the total in pageCount, which comes from the
 * reply message.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.SYKnowingLife.Extend.Media.Adapter.MediaSpecialAdapter;
import com.android.SYKnowingLife.Extend.Media.Bean.MciMediaSpecialBase;
import com.android.SYKnowingLife.Extend.Media.Bean.MciMediaSpeicalNoticeModel;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaConstant;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeRow;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 智媒体系列页面
 */
public class MediaSpecialActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private TextView title;
	private LinearLayout mHeaderImg;
	private ImageView emptyView;
	private PullToRefreshListView listView;
	private MediaSpecialAdapter mAdapter;
	private DisplayImageOptions options;
	/**
	 * isLoading stops a pull-down from starting a second request while one is pending, and it is
	 * cleared on every success or failure path. isLoad chooses the append branch in the handler's
	 * SUCCESS case.
	 */
	private boolean isLoading = false;
	private boolean isLoad = false;
	private List<MciMediaNoticeRow> list = new ArrayList<MciMediaNoticeRow>();
	private int page = 1;// 第几页
	private int pageSize = 10;// 每页数据量
	/**
	 * Starts at pageSize, so the first page counts as already shown, and a pull-down sets it back.
	 * With pageCount 25 it goes 10, 20, 30, and paging stops once it reaches or passes pageCount.
	 */
	private int pageAddSize = 10;// 用来记录多少数据
	private int pageCount = 0;// 一共有多少数据
	
	/**
	 * Pull-up sets this true and pull-down sets it false. onSuccess then appends the returned rows
	 * when it is true, or hands them to the adapter as the full list when it is false, as on the
	 * first load.
	 */
	private boolean isLoadMore = false;// 下拉刷新与上拉加载标识
	private MciMediaSpecialBase special;
	private int orderType;
	/**
	 * The series id is sent with every request, suffixes the refresh-time preference key, and is
	 * itself the key of a boolean preference set in onCreate.
	 */
	private String ssid;
	
	/**
	 * 请求失败
	 */
	public final int FAILED = 0;
	/**
	 * 请求成功
	 */
	public final int SUCCESS = 1;
	/**
	 * 没有更多数据了
	 */
	public final int NO_DATA = 4;
	
	/**
	 * Guards initNoticeView so the header is added only once. title and mHeaderImg stay null until
	 * it runs, so setNoticeRow must follow it.
	 */
	private boolean isInitView;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				dimissDialog();
				String lastTime = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// The appended comma guarantees split returns at least one element, so times[0] is
				// the text before the first comma, or the whole string if it has none.
				String[] times = (lastTime + ",").split(",");
				SharedPreferencesUtil.setStringValueByKey(MediaConstant.LAST_REFRESH_TIME + ssid, times[0]);
				isLoading = false;
				MciMediaSpeicalNoticeModel specialNoticeModel = (MciMediaSpeicalNoticeModel) msg.obj;
				// A model whose notice list is null stops here, after the time is saved and
				// isLoading is cleared but before any header or list update.
				if(specialNoticeModel != null && specialNoticeModel.getLNotices() == null)
					break;
				if(!isInitView)
					initNoticeView();
				if (null != specialNoticeModel) {
					pageCount = msg.arg1;
					// In the append branch the list field is replaced by the fetched rows, which
					// are then added to the adapter. Otherwise only the header is refreshed.
					if (isLoad) {// 上拉加载
						isLoad = false;
						if (null != list && list.size() > 0)
							list.clear();
						list = specialNoticeModel.getLNotices();
						if(null != list){
							if (pageAddSize >= pageCount) {
								showToast("没有更多数据");
								listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
							} else {
								pageAddSize += list.size();
							}
							if (list.size() > 0){
								mAdapter.addList(list);
								listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
							}
						} else {
							showToast("没有更多数据");
							listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
						}
						isLoad = false;

					}else{
						setNoticeRow(specialNoticeModel);
					}
				}
				break;
			case FAILED:
				isLoading = false;
				isLoad = false;
				String errorMsg = (String)msg.obj;
				showToast(errorMsg);
				dimissDialog();
				listView.showProgressBar(false);
				break;
			// Sent by onPullUpToRefresh once every row is counted. It ends the refresh indicator
			// and switches the footer to its no-more state.
			case NO_DATA:
				ToastUtils.showMessage("没有更多数据了");
				isLoading = false;
				listView.setRefreshing();
				listView.onRefreshComplete();
				isLoadMore = false;
				listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
				break;
			}
		}
	};
	/**
	 * Inflates the header with a back arrow that finishes the activity, and adds it to the
	 * ListView wrapped by the pull-to-refresh widget.
	 */
	private void initNoticeView(){
		isInitView = true;
		//获取header头部视图
		View headView = getLayoutInflater().inflate(R.layout.media_special_header_view, null);
		title = (TextView)headView.findViewById(R.id.media_special_header_title);
		mHeaderImg = (LinearLayout)headView.findViewById(R.id.media_special_header_img);
		ImageView back = (ImageView)headView.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.getRefreshableView().addHeaderView(headView);
		
	}
	/**
	 * Fills the header from the model's series data. The first two characters of the "导语：" prefix
	 * are colored dim red. The banner is as wide as the display and a fifth as tall, so a width of
	 * 1080 gives 216. removeAllViews stops banners piling up on later refreshes, and a null URL
	 * becomes "" so the loader's empty-URI drawable is shown.
	 */
	private void setNoticeRow(MciMediaSpeicalNoticeModel specialNoticeModel){
		special = specialNoticeModel.getSpecial();
		if(null != special){
			SpannableString sp = new SpannableString("导语："+special.FMemo);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.activity_font_color_red_dim)), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			title.setText(sp);
			ImageView imageView=new ImageView(this);
			int dm = this.getWindowManager().getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(dm, dm / 5);
			imageView.setLayoutParams(vlp);
			mHeaderImg.removeAllViews();
			mHeaderImg.addView(imageView);
			ImageLoader.getInstance().displayImage(special.getFTitleImgUrl() == null ? "" : special.getFTitleImgUrl(), imageView,options, null);
			title.setText(sp);
			
			ImageLoader.getInstance().displayImage(special.getFTitleImgUrl() == null ? "" : special.getFTitleImgUrl(), imageView,options, null);
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.culturalhall_myattention_layout);
		ssid = getIntent().getStringExtra("ssid");
		orderType = getIntent().getIntExtra("FOrderType", 0);
		
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.smartinfo_top_photo_loading)
				.showImageForEmptyUri(R.drawable.smartinfo_top_photo_loading)
				.showImageOnFail(R.drawable.smartinfo_top_photo_loading).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(1)).build();
		
		setProgressBarVisible(true);
		setContentLayoutVisible(false);
		setTitleBarVisible(false);
		initView();
		getListData();
		SharedPreferencesUtil.setBooleanValueByKey(ssid, true);
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		mAdapter = new MediaSpecialAdapter(this, list);
		emptyView = (ImageView) findViewById(R.id.culturalhall_myattention_empty);
		listView = (PullToRefreshListView) findViewById(R.id.app_base_layout_listview);
		listView.setAdapter(mAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		listView.setEmptyView(emptyView);
		// Uses the same preference key that onPullDownToRefresh passes to getTimeText.
		String updateTime = SharedPreferencesUtil.getStringValueByKey("culturalHall_my_updateTime", "");
		if(!TextUtils.isEmpty(updateTime)){
			listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + updateTime);
		} else {
			setTextLabel(listView, true, false, "");
		}
		setTextLabel(listView, false, true, "");
		
	}
	/**
	 * 请求网络获取加载信息
	 */
	private void getListData(){
		// The parameter order is ssid, orderType, page and pageSize. page counts from 1.
		KLApplication.getInstance_2().doRequest(mContext, "GetSpecialNotices", MediaWebParam.paraGetSpecialNotices,
				new Object[] { ssid, orderType, page, pageSize }, mWebService, mWebService);
	}

	

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.endsWith("GetSpecialNotices")) {
			if(null != response.getContent()){
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				//返回的是分页的数据
				Type zipType = new TypeToken<MciMediaSpeicalNoticeModel>(){}.getType();
				RequestHelper.pharseZipResult(response, zipType);
				MciMediaSpeicalNoticeModel mMciMediaSpeicalNoticeModel = (MciMediaSpeicalNoticeModel) response.getContent();
				// The message field carries the total row count that the paging checks compare against.
				pageCount = Integer.parseInt(response.getMsg());
				if(null != mMciMediaSpeicalNoticeModel){
					if(!isInitView)
						initNoticeView();
					if(null != mMciMediaSpeicalNoticeModel.getLNotices()){
						// Pages are counted by the rows actually returned. With pageCount 25, page
						// 2 with 10 rows gives 20 and page 3 with 5 rows gives 25, so the next
						// pull-up sends NO_DATA.
						if(isLoadMore){
							if(pageAddSize >= pageCount){
								ToastUtils.showMessage("没有更多数据了");
							}else{
								pageAddSize += mMciMediaSpeicalNoticeModel.getLNotices().size();
							}
							
							if(response.getContent() != null){
								mAdapter.addList(mMciMediaSpeicalNoticeModel.getLNotices());
							}
						} else {
							mAdapter.notifyDataSetChanged(mMciMediaSpeicalNoticeModel.getLNotices());
						}
					}
					// Runs after appended pages too, so the header text and banner are rebuilt on
					// every successful reply.
					setNoticeRow(mMciMediaSpeicalNoticeModel);
				}
			}
			// These run even when the content is null, so the indicators always stop.
			isLoading = false;
			listView.onRefreshComplete();
			setProgressBarVisible(false);
			setContentLayoutVisible(true);
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// The list keeps its rows; the indicators stop and a failed page is asked for again next time.
		isLoading = false;
		// Only pull-up pages roll back. If page 3 fails, page returns to 2 and the next pull-up
		// requests 3 again.
		if (isLoadMore && page > 1) {
			page--;
		}
		listView.onRefreshComplete();
		listView.showProgressBar(false);
		showToast(errorMsg);
		setProgressBarVisible(false);
		setContentLayoutVisible(true);
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {
		
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// While a request is pending, a pull-down only keeps the indicator showing and sends
		// nothing.
		if (!isLoading) {
			getTimeText("culturalHall_my_updateTime");
			isLoading = true;
			page = 1;
			// Page 1 counts as already shown, which matches the starting value of pageAddSize.
			pageAddSize = pageSize;
			getListData();
			isLoadMore = false;
			listView.setRefreshing();
		} else {
			listView.setRefreshing();
		}
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		setTextLabel(listView, false, true, "");
		// 是否还有下一页
		if (pageAddSize >= pageCount) {
			sendEmptyMessage(mHandler, NO_DATA);
		} else {
			LogUtil.d("pageCount", "else");
			// The page is incremented before the request so getListData sends the next page, and
			// onFailed undoes this on failure.
			page++;
			isLoadMore = true;
			getListData();
			listView.showProgressBar(true);
		}
	}

}
