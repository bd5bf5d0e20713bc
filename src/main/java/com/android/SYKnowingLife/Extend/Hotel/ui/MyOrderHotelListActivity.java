/*
 * Lists the user's own guest-house orders with a pull-to-refresh list, 10 per page, that can be
 * filtered through a popup menu of order types (all, unfinished, finished). getHvHotelOrderList
 * sends the current type, page and pageSize. onSuccess either replaces the list or appends to it,
 * depending on isRefresh, and it also shows the saved-hotel count on the "民宿收藏" entry.
 * onPullDownToRefresh and onPullUpToRefresh set isLoading and adjust page before each request, and
 * the callbacks clear it again. The order-type popup is built on its first tap and then reused,
 * and choosing an entry stores its id in type and reloads from page 1.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.adapter.PopupwindowListViewAdapter;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.TagInfo;
import com.android.SYKnowingLife.Extend.Hotel.WebEntity.HotelWebParam;
import com.android.SYKnowingLife.Extend.Hotel.adapter.MyOrderListViewAdapter;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelOrderItemModel;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvHotelOrderScanItems;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyOrderHotelListActivity extends BaseActivity  implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private List<MciHvHotelOrderItemModel> list;
    private MyOrderListViewAdapter adapter;
    private ImageView ivEmpty;
    /**
     * This is the order-type filter id sent to the server. It is taken from the chosen TagInfo: 0
     * for all, 1 for unfinished, 2 for finished.
     */
    private int type = 0;
    private int page = 1;
    private int pageSize = 10;
    private String lastGetTime = null;
    /**
     * This holds the total order count parsed from the response msg, and pull-up compares it with
     * the number of pages already loaded.
     */
    private int total = 0;
    /**
     * isHasData only chooses the "more" or "no more" footer tip after each successful reply.
     */
    private boolean isLoading = false, isRefresh = true,isHasData = true;

    //民宿收藏
    private TextView tvClct,tvorder;

    //筛选
    private TextView tvType;
    private ImageView ivType;

    private ListView popListView;
    private PopupwindowListViewAdapter popAdapter;
    private PopupWindow popupWindow;
    private List<TagInfo> popList;
    /**
     * This is the index in popList of the selected filter entry. It is kept so the mark can be
     * moved when another entry is picked.
     */
    private int popupWindowSelect = 0;
    /**
     * The flag stays true until the popup is built, so showPopupWindow runs only on the first tap.
     */
    private boolean popFlag = true;
    private LinearLayout ll;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = loadContentView(R.layout.orderhotelmy_activity);
        initView(contentView);
        setContentLayoutVisible(false);
        setProgressBarVisible(true);
        setTitleBarVisible(true);
        showTitleBar(true, true, false);
        setTitleBarText("", "我的民宿", "");
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        getHvHotelOrderList();
        registerReceiver(new String[]{"orderHotelList.refresh"});
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if("orderHotelList.refresh".equals(intent.getAction())){
            onPullDownToRefresh(listView);
        }
    }

    private void initView(View view){
        list = new ArrayList<MciHvHotelOrderItemModel>();
        adapter = new MyOrderListViewAdapter(this,list);
        popList = new ArrayList<TagInfo>();
        // The trailing spaces in the first label widen that row inside the popup. onItemClick
        // trims them before the label is copied to tvType.
        TagInfo tag0 = new TagInfo(0,"全部            ",true);
        TagInfo tag1 = new TagInfo(1,"未完成订单",false);
        TagInfo tag2 = new TagInfo(2,"已完成订单",false);
        popList.add(tag0);
        popList.add(tag1);
        popList.add(tag2);
        popAdapter = new PopupwindowListViewAdapter(this,popList,1);

        ll = (LinearLayout) view.findViewById(R.id.orderhotelmy_collect_ll);
        ll.setOnClickListener(this);
        tvClct = (TextView)view.findViewById(R.id.orderhotelmy_collect_tv);
        tvorder = (TextView)view.findViewById(R.id.orderhotelmy_order_tv);
        tvType = (TextView)view.findViewById(R.id.orderhotelmy_ordertype_tv);
        tvType.setOnClickListener(this);
        ivType = (ImageView)view.findViewById(R.id.orderhotelmy_ordertype_iv);
        ivType.setOnClickListener(this);

        ivEmpty = (ImageView) view.findViewById(R.id.orderhotelmy_imageview);

        listView = (PullToRefreshListView)view.findViewById(R.id.app_base_layout_listview);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(ivEmpty);
        // The order list uses the same divider drawable as the popup, 2 px high.
        listView.getRefreshableView().setDivider(getResources().getDrawable(
                R.drawable.commodity_popuwind_bg));
        listView.getRefreshableView().setDividerHeight(2);
    }

    /** 获取民宿订单列表  */
    private void getHvHotelOrderList(){
        String api = "Order/GetHvHotelOrderList";
        String url = RequestHelper.appendNewApiUrl(api);
        String token = SharedPreferencesUtil.getStringValueByKey("Token","");
        // The parameters are passed by position in the order type, page and page size, for example
        // (0, 1, 10) for the first page of all orders.
        String json = RequestHelper.getJsonParamByObject(HotelWebParam.paraGetHvHotelOrderList, new Object[] { type,page, pageSize});
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url,json,token,MciResult.class,mWebService,mWebService);
        mRequest.setActionName(api);
        mRequest.doRequest();
    }
    @Override
    public void onSuccess(String mTag, MciResult response) {
        if(mTag.equals("Order/GetHvHotelOrderList")){
            dimissDialog();
            Type mType = new TypeToken<MciHvHotelOrderScanItems>(){}.getType();
            if(response.getContent() !=null) {
                RequestHelper.pharseZipResult(response, mType);
                MciHvHotelOrderScanItems mciHvOrderScanItems = (MciHvHotelOrderScanItems) response
                        .getContent();

                // The collection entry's label also carries the saved-hotel count that comes back
                // with each page of orders.
                tvClct.setText("民宿收藏  "+mciHvOrderScanItems.getFHotelCount());

                List<MciHvHotelOrderItemModel> lBrandOrders = mciHvOrderScanItems
                        .getLHotelOrders();
                // Integer.parseInt throws if msg is not a decimal integer, so the reply's msg must
                // hold the total count as digits.
                total = Integer.parseInt(response.getMsg());

                if (isRefresh) {
                    list.clear();
                    if (lBrandOrders != null && lBrandOrders.size() > 0) {
                        list.addAll(lBrandOrders);
                        // A short first page, for example 7 of 10, means no further page, so the
                        // footer shows "no more".
                        if (lBrandOrders.size() < pageSize) {
                            isHasData = false;
                        } else {
                            isHasData = true;
                        }

                    } else {
                        isHasData = false;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (lBrandOrders != null && lBrandOrders.size() > 0) {
                        list.addAll(lBrandOrders);
                        adapter.notifyDataSetChanged();
                        isHasData = true;
                    } else {
                        showToast("没有更多数据");
                        isHasData = false;
                    }
                }
            }else {
                total = 0;
                list.clear();
                isHasData = false;
                adapter.notifyDataSetChanged();
            }
        }
        // These lines run for every reply tag, not only the order-list one, so any successful
        // callback ends the loading state and refreshes the footer tip.
        isLoading = false;
        listView.onRefreshComplete();
        setProgressBarVisible(false);
        setContentLayoutVisible(true);
        if (!isHasData) {
            listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
        } else {
            listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
        }
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        if(mTag.equals("Order/GetHvHotelOrderList")){
            dimissDialog();
            if(errorMsg != null){
                showToast(errorMsg);
            }
            // Only a failed pull-up undoes its page++, so the same page is asked for again on the
            // next pull-up.
            if(!isRefresh){
                page--;
            }
            isLoading= false;
            listView.onRefreshComplete();
            setProgressBarVisible(false);
            setContentLayoutVisible(true);
            listView.showProgressBar(false);
        }
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down is ignored while a request is running. This also applies when it is triggered
        // by the broadcast or by a filter change.
        if(!isLoading){
            getTimeText("culturalHall_main_updateTime");
            isLoading = true;
            lastGetTime = null;
            page = 1;
            isRefresh = true;
            isHasData = true;
            getHvHotelOrderList();
            listView.setRefreshing();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            Date d = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            listView.getLoadingLayoutProxy(true, false)
                    .setLastUpdatedLabel(getResources().getString(R.string.xlistview_header_last_time) + sdf.format(d));
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if(!isLoading){
            // This uses a fixed page size of 10. For example, with total 25: on page 2, 20 < 25 so
            // page 3 is loaded, and on page 3, 30 >= 25 so "no more" is shown.
            if(page * 10 >= total) {
                ToastUtils.showMessage("没有更多数据");
                // The refresh animation is ended through the handler, so it finishes on a later
                // turn of the main loop.
                mHandler.sendEmptyMessage(0);
            }else {
                isLoading = true;
                isRefresh = false;
                page++;
                getHvHotelOrderList();
                listView.setRefreshing();
                listView.showProgressBar(true);
            }
        }
    }

    /**
     * Message 0 is the only one handled, and it ends the list's refresh animation.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0: {
                    listView.onRefreshComplete();
                }
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.orderhotelmy_collect_ll:
                startKLActivity(MyHotelCollectActivity.class,new Intent());
                break;
            case R.id.orderhotelmy_ordertype_tv:
                // The text and the arrow icon behave the same way. Both build the popup on first
                // use, mark the stored selection again, and drop it down under the text, 10 px to
                // the left.
                if (popFlag) {
                    showPopupWindow();
                    popFlag = false;
                }
                if (popList.size() - 1 >= popupWindowSelect) {
                    popList.get(popupWindowSelect).setSelect(true);
                    popAdapter.notifyDataSetChanged();
                }
                popupWindow.showAsDropDown(tvType, -10, 0);
                break;
            case R.id.orderhotelmy_ordertype_iv:
                if (popFlag) {
                    showPopupWindow();
                    popFlag = false;
                }
                if (popList.size() - 1 >= popupWindowSelect) {
                    popList.get(popupWindowSelect).setSelect(true);
                    popAdapter.notifyDataSetChanged();
                }
                popupWindow.showAsDropDown(tvType, -10, 0);
                break;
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

    /**
     * Only the popup list registers this listener. A pick moves the check mark, shows the trimmed
     * label, and reloads page 1 with the new filter type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popList.get(popupWindowSelect).setSelect(false);
        popList.get(position).setSelect(true);
        popupWindowSelect = position;
        popAdapter.notifyDataSetChanged();
        tvType.setText(popList.get(position).getFName().trim());
        type = popList.get(position).getFTID();
        // The reload goes through onPullDownToRefresh, so a pick made while a request is running
        // changes the label and type but loads nothing until the next refresh.
        onPullDownToRefresh(listView);
        popupWindow.dismiss();
    }

    private void showPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupwindowView = inflater.inflate(
                R.layout.commodity_site_select_popupwindow, null);
        popupWindow = new PopupWindow(popupwindowView);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The popup is a third of the screen wide. It is capped at half the screen height only
        // when there are more than 6 entries, so the three entries here use wrap_content.
        popupWindow.setWidth(width / 3);
        if (popList.size() > 6) {
            popupWindow.setHeight(height / 2);
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popListView = (ListView) popupwindowView.findViewById(R.id.popupwindow_lv);
        popListView.setDivider(getResources().getDrawable(
                R.drawable.commodity_popuwind_bg));
        popListView.setDividerHeight(1);
        popListView.setAdapter(popAdapter);
        popListView.setOnItemClickListener(this);
        // With focus, a background and outside touch enabled, a tap outside the popup dismisses
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_window_site_select_column_background));
        popupWindow.setOutsideTouchable(true);
    }
}
