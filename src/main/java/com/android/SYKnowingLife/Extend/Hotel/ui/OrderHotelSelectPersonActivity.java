/*
 * Lets the user pick guests (tenants) for a hotel order from a server-loaded list, toggle them by
 * tapping, and delete one with a swipe menu. onCreate builds the views, then petHvTenantList
 * requests the list. Replies come back through onSuccess and onFailed, which branch on the
 * action-name tag set on each request. isLoading and isDel stop overlapping list and delete
 * requests, and a successful delete triggers a reload. Picks are kept in the public static
 * selsectList, which is cleared on entry and after each successful load.
 */
package com.android.SYKnowingLife.Extend.Hotel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.PullToRefreshSwipeListView;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenu;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenuCreator;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenuItem;
import com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenuListView;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Hotel.WebEntity.HotelWebParam;
import com.android.SYKnowingLife.Extend.Hotel.adapter.SelectPersonListViewAdapter;
import com.android.SYKnowingLife.Extend.Hotel.bean.MciHvTenantInfo;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功 能: 选择入住人
 */
public class OrderHotelSelectPersonActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<SwipeMenuListView> {
    /**
     * Static, so the picks can still be read after this activity finishes. It holds the same
     * objects as mList and is cleared in initView and after every successful list load, so a
     * reload drops earlier picks.
     */
    public static List<MciHvTenantInfo> selsectList = new ArrayList<>();
    private Button btnSelect;
    private Button btnAdd;
    private PullToRefreshSwipeListView listView ;
    /**
     * Set when a delete request is sent and reset in onSuccess or onFailed. While it is true,
     * further swipe deletes are ignored, so only one delete runs at a time.
     */
    private boolean isDel = false;
    /**
     * Guards petHvTenantList so pulls, broadcasts and post-delete reloads cannot send overlapping
     * list requests. It must be reset on both success and failure, or the list could never load
     * again.
     */
    private boolean isLoading = false;
    private List<MciHvTenantInfo> mList;
    private SelectPersonListViewAdapter adapter;
    /**
     * Actions passed to registerReceiver; a broadcast with "refreshList" reloads the list through
     * handleReceiver.
     */
    private String[] actions = {"refreshList"};
    private ImageView emptyView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = loadContentView(R.layout.orderhotelselectperson_layout);
        initView(view);
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        setTitleBarVisible(true);
        showTitleBar(true, true, false);
        setTitleBarText("", "选择入住人", "");
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        // Initial load. It must come after initView, because the reply handlers use mList, adapter
        // and listView.
        petHvTenantList();
        registerReceiver(actions);//注册刷新列表的广播
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("refreshList".equals(intent.getAction())) {
            // Uses the same path as a manual pull, so isLoading still blocks a duplicate request.
            onPullDownToRefresh(listView);
        }
    }

    private void initView(View view) {
        // Cleared because the static list may still hold picks from an earlier visit to this
        // screen.
        selsectList.clear();
        mList = new ArrayList<>();
        // The adapter keeps this list object, so clear/addAll on mList followed by
        // notifyDataSetChanged updates the rows. Assigning a new list to mList would leave the
        // adapter showing the old one.
        adapter = new SelectPersonListViewAdapter(mList, this);
        btnSelect = (Button) view.findViewById(R.id.selectperson_btn_slect);
        btnSelect.setOnClickListener(this);
        btnAdd = (Button) view.findViewById(R.id.selectperson_btn_add);
        btnAdd.setOnClickListener(this);
        listView = (PullToRefreshSwipeListView) view.findViewById(R.id.selectperson_listview);
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = (ImageView)view.findViewById(R.id.selectperson_imageview);
        listView.setEmptyView(emptyView);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(50));
                // set item title
                deleteItem.setTitle("删除");
                // set item title font size
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.getRefreshableView().setMenuCreator(creator);
        // set menu item click listener
        listView.getRefreshableView().setOnMenuItemClickListener(
                new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                            int index) {
                        // The creator adds a single item, so index 0 is the delete entry; position
                        // is used directly as an index into mList.
                        switch (index) {

                        case 0:
                            if (!isDel) {
                                isDel = true;
                                // Sends the row's id. On success the screen shows a toast and
                                // reloads from the server rather than removing the row locally.
                                postAddHvTenant(mList.get(position).getId());
                            }
                            break;
                        }
                        return false;
                    }
                });
    }
    /**
     * Builds the JSON body from the parameter names in HotelWebParam.paraPostDelHvTenant and the
     * single id, adds the saved "Token" and sends it. The action name set here is the tag that
     * onSuccess and onFailed compare against, so the two strings must match.
     */
    private void postAddHvTenant(String id) {
        Object[] values = new Object[] {id};
        String _url = RequestHelper.appendNewApiUrl("Order/PostDelHvTenant");
        String _token = SharedPreferencesUtil.getStringValueByKey("Token", "");
        String _parmString = RequestHelper
                .getJsonParamByObject(HotelWebParam.paraPostDelHvTenant, values);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
                _url, _parmString, _token, MciResult.class, mWebService, mWebService);
        mRequest.setActionName("Order/PostDelHvTenant");
        mRequest.doRequest();
    }
    private void petHvTenantList() {
        if (!isLoading) {
            isLoading = true;
            // The list request always sends 0 for this parameter.
            int hvCardId = 0;
            Object[] values = new Object[] {hvCardId };
            String _url = RequestHelper.appendNewApiUrl("Order/GetHvTenantList");
            String _token = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String _parmString = RequestHelper
                    .getJsonParamByObject(HotelWebParam.paraGetHvTenantList, values);
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
                    _url, _parmString, _token, MciResult.class, mWebService, mWebService);
            mRequest.setActionName("Order/GetHvTenantList");
            mRequest.doRequest();
        }
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
        if (mTag.equals("Order/GetHvTenantList")) {
            // The anonymous TypeToken subclass keeps the full List<MciHvTenantInfo> type, so
            // pharseZipResult can convert the content into that list. The unchecked cast below
            // depends on this.
            Type zipType = new TypeToken<List<MciHvTenantInfo>>() {
            }.getType();
            if (response.getContent() != null) {
                RequestHelper.pharseZipResult(response, zipType);
                List<MciHvTenantInfo> mciHvAddressee = (List<MciHvTenantInfo>) response
                        .getContent();
                // Both lists are emptied before refilling, so a null or empty result shows the
                // empty view and no selection survives a reload.
                mList.clear();
                selsectList.clear();
                if (mciHvAddressee != null && mciHvAddressee.size() > 0) {
                    mList.addAll(mciHvAddressee);
                }
            } else {
                mList.clear();
            }
            // The flag reset, notify and refresh-complete run whether or not content was null.
            isLoading = false;
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        } else if (mTag.equals("Order/PostDelHvTenant")) {
            isDel = false;
            showToast("删除成功");
            // If a list request is already running, this call does nothing, and the list keeps its
            // old rows until that request returns.
            petHvTenantList();
        }
    }
    @Override
    public void onFailed(String mTag, String errorMsg) {
        if (mTag.equals("Order/GetHvTenantList")) {
            isLoading = false;
            listView.onRefreshComplete();
        } else if (mTag.equals("Order/PostDelHvTenant")) {
            isDel = false;
        }
        // Any non-null error is shown as a toast, whichever tag failed.
        if (errorMsg != null) {
            showToast(errorMsg);
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {
        petHvTenantList();
        // Shows the refresh indicator even when the reload came from a broadcast rather than a
        // pull; onRefreshComplete in the reply handlers hides it.
        listView.setRefreshing();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.selectperson_btn_slect:
            // Only broadcasts and closes the screen. The chosen tenants travel through the static
            // selsectList, not through this intent.
            Intent i = new Intent("refreshPserson");
            //刷新广播
            LocalBroadcastManager.getInstance(OrderHotelSelectPersonActivity.this).sendBroadcast(i);
            finish();
            break;
        case R.id.selectperson_btn_add:
            // A tenant added on that screen appears here only after a reload, such as a pull or a
            // "refreshList" broadcast.
            startKLActivity(OrderHotelAddPersonActivity.class,new Intent());
            break;
        default:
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
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        super.onItemClick(parent, view, position, id);
        MciHvTenantInfo mciHvTenantInfo = mList.get(position);
        // The item's flag and its presence in selsectList are changed together to keep them in
        // step. remove only finds the entry if the list holds an object equal to this one, which
        // the shared instances provide.
        if (mciHvTenantInfo.isSelect()) {
           mciHvTenantInfo.setSelect(false);
           selsectList.remove(mciHvTenantInfo);
        }else {
            mciHvTenantInfo.setSelect(true);
            selsectList.add(mciHvTenantInfo);
        }
       adapter.notifyDataSetChanged();
    }

    /**
     * Converts using screen density; for example, 50 dp at density 2.0 gives 100 px. The int cast
     * drops any fraction, so 50 dp at 1.33 gives 66.5, which becomes 66.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
