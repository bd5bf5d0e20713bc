/*
 * Lists the hotels the user has collected in a pull-to-refresh list, paged by a time cursor that
 * the server returns. onCreate builds the views and adapter, registers a refresh broadcast and
 * sends Hotel/GetHvMyHotelList. onSuccess replaces or extends the list depending on isRefresh and
 * sets the footer's more or no-more tip. Pull-down resets the cursor and the isNone flag. Pull-up
 * sends the next request unless a previous load-more came back empty. Tapping a row opens
 * HotelDetailsActivity.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Hotel.WebEntity.HotelWebParam;
import com.android.SYKnowingLife.Extend.Hotel.adapter.MyHotelCollectAdapter;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelItem;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyHotelCollectActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    /**
     * Counts up on load-more and resets on refresh, but the request carries only lastGetTime and
     * pageSize.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Paging cursor. It starts null for the first page, and each success stores the response's msg
     * field here for the next load-more.
     */
    private String lastGetTime;
    private int totalNum;
    private PullToRefreshListView lvMyOrders;
    private MyHotelCollectAdapter mAdapter;
    private List<MciHvHotelItem> lMyVillages;
    private boolean isLoading = false;
    private boolean isRefresh = true;
    private String villageId;
    /**
     * Registered in onCreate through actions. Receiving it goes down the pull-down path.
     */
    private static final String MY_HOTEL_REFRASH="myhotelclct.refresh";
    private String[] actions={MY_HOTEL_REFRASH};
    /**
     * Set when a load-more returns no rows. While it is set, pull-up closes the indicator without
     * a request until pull-down clears it.
     */
    private boolean isNone = false;
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    lvMyOrders.onRefreshComplete();
                    break;
                default:
                    break;
            }
        };
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContentView(R.layout.my_villages);
        LogUtil.e("用户id", UserUtil.getFUID());
        initView();
        initData();
        getMyVillage();
        lvMyOrders.setOnItemClickListener(this);

        // initData has just hidden the progress bar, so these show it again and hide the content
        // until the first reply arrives.
        setProgressBarVisible(true);
        setContentLayoutVisible(false);
        registerReceiver(actions);
    }

    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (MY_HOTEL_REFRASH.equals(intent.getAction())) {
            onPullDownToRefresh(lvMyOrders);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The offset of one maps position 1 to the first collected hotel at index 0.
        villageId = lMyVillages.get(position-1).getId();
        Intent intent = new Intent(this,HotelDetailsActivity.class);
        intent.putExtra("id", villageId);
        startActivity(intent);
    }

    @SuppressLint("ResourceAsColor")
    private void initData(){
        lMyVillages = new ArrayList<MciHvHotelItem>();
        mAdapter = new MyHotelCollectAdapter(this, lMyVillages, "");
        lvMyOrders.setAdapter(mAdapter);
        setProgressBarVisible(false);
    }

    private void initView(){
        showTitleBar(true, true, false);
        setTitleBarVisible(true);
        setTitleBarText("", "我收藏的民宿", "");
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        //listview
        lvMyOrders=(PullToRefreshListView) findViewById(R.id.app_base_layout_listview);
        //添加ListView没有内容的提示
        ImageView newEmptyView=new ImageView(mContext);
        // The image is shown in place of the list when the adapter has no rows.
        newEmptyView.setImageDrawable(getResources().getDrawable(R.drawable.smartinfo_meiyouneirong));
        AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
        newEmptyView.setLayoutParams(lp);
        lvMyOrders.setEmptyView(newEmptyView);
        lvMyOrders.setMode(PullToRefreshBase.Mode.BOTH);
        lvMyOrders.setOnRefreshListener(this);
    }

    private void getMyVillage() {
        // Order must match the names in HotelWebParam.paraGetHvMyHotelList: cursor first, then
        // page size.
        Object[] paraValue = new Object[] {
                lastGetTime, pageSize
        };
        String mUrl=RequestHelper.appendNewApiUrl("Hotel/GetHvMyHotelList");
        // The token stored in shared preferences goes along with the request.
        String mToken = SharedPreferencesUtil.getStringValueByKey("Token", "");
        String apiParam = RequestHelper.getJsonParamByObject(
                HotelWebParam.paraGetHvMyHotelList, paraValue);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
                mUrl, apiParam, mToken,MciResult.class, mWebService,mWebService);
        mRequest.setActionName("Hotel/GetHvMyHotelList");
        mRequest.doRequest();
    }


    @Override
    public void onSuccess(String mTag, MciResult response) {
        if (mTag.equals("Hotel/GetHvMyHotelList")) {
            if(response.getContent() != null){
                // The content is decoded as a list of hotel items, then read back and cast below.
                Type zipType = new TypeToken<List<MciHvHotelItem>>() {
                }.getType();
                RequestHelper.pharseZipResult(response, zipType);
                List<MciHvHotelItem> tempList = (List<MciHvHotelItem>) response.getContent();
                lastGetTime=response.getMsg();
                LogUtil.e("zhang", lastGetTime);

                if (isRefresh) {
                    lMyVillages.clear();
                    if (tempList != null && tempList.size() > 0) {
                        lMyVillages.addAll(tempList);
                        // A first page shorter than pageSize means there is nothing further. For
                        // example, 12 rows under 20 sets NOMORE, and exactly 20 sets MORE.
                        if(tempList.size()<pageSize){
                            lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
                        }else{
                            lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                        }
                    }else{
                        lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Any appended rows set the tip back to MORE. An empty page sets isNone, so
                    // later pulls stop early.
                    if(tempList != null && tempList.size() > 0){
                        lMyVillages.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                        lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                    }else{
                        isNone=true;
                        showToast("没有更多数据");
                        lvMyOrders.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
                    }
                }

            }

        }else{
            // The steps below run for every success callback, whatever its tag, so the indicator
            // and progress bar close each time.
            showToast("没有更多数据");
        }
        isLoading = false;
        dimissDialog();
        lvMyOrders.onRefreshComplete();

        setProgressBarVisible(false);
        setContentLayoutVisible(true);
    }

    @Override
    public void onFailed(String mCMD, String errorMsg) {
        if (mCMD.equals("Hotel/GetHvMyHotelList")) {
            ToastUtils.showMessage(errorMsg);
            isLoading = false;
            lvMyOrders.onRefreshComplete();
            setProgressBarVisible(false);
            setContentLayoutVisible(true);
            // Hides the footer progress bar that onPullUpToRefresh shows.
            lvMyOrders.showProgressBar(false);
        }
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
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clears isNone and nulls the cursor so the request fetches the first page and later
        // load-more is allowed again.
        if (!isLoading) {
            page = 1;
            isRefresh = true;
            isNone = false;
            lvMyOrders.setRefreshing();
            lastGetTime=null;
            getMyVillage();
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            String date2 = formatter.format(date);
            lvMyOrders.getLoadingLayoutProxy(true, false)
                    .setLastUpdatedLabel(
                            getResources().getString(
                                    R.string.xlistview_header_last_time)
                                    + date2);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!isLoading) {
                // A previous empty load-more makes this pull only show the toast and close the
                // indicator through the handler.
                if(isNone){
                    ToastUtils.showMessage("没有更多数据");
                    mHandler.sendEmptyMessage(0);
                }else{
                    page++;
                    // With no cursor the server sends the first page, so it replaces the rows.
                    isRefresh = lastGetTime == null;
                    isLoading = true;
                    lvMyOrders.setRefreshing();
                    getMyVillage();
                    // The footer progress bar stays up until a reply arrives. onFailed hides it
                    // explicitly.
                    lvMyOrders.showProgressBar(true);
                }
            }

    }


}
