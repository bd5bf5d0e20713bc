/*
 * Lists the cultural hall activities the user manages, with pull-to-refresh paging and per-item
 * delete, pause or publish actions. It builds its view and requests the first page directly in
 * onCreateView, so setColumnId must be called before the view is created. getdListData sends
 * GetHvActiveManageList, and onSuccess replaces or appends adapter rows while comparing
 * pageAddSize with the server's pageCount to decide on load-more. The adapter reports item actions
 * through mHandler; changeState then posts PostHvChangeState, and a successful change reloads the
 * first page through refresh.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.Adapter.CulturalHallManagerAdapter;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHalWebParam;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallInfo;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallIntentFilter;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CulturalHallMainagerFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private View view;
    private PullToRefreshListView mListView;
    private ImageView mIvNoData;
    private CulturalHallManagerAdapter mAdapter;
    private List<CulturalHallInfo> managerList = new ArrayList<>();
    private AppBaseDialog dialog;

    public boolean isFirstGet = true;
    /**
     * Column index; getdListData shifts it by one and maps it to the request type.
     */
    private int fromType = 0;
    private int Page = 1;
    /**
     * Read once in initView and sent with every list request.
     */
    private String scode = "";
    private int pageSize = 10;
    private String queryName = "";

    /**
     * Starts at the page size and grows by the size of each appended page. Load-more is offered only
     * while it is below pageCount.
     */
    private int pageAddSize = pageSize;
    private int pageCount = 0;
    /**
     * Must stay distinct from the item-action code 1 that the same handler receives from the
     * adapter.
     */
    private static final int LOAD_MORE_DATA_NOMORE = 0;
    private boolean isLoading = false;//确保松开刷新和上拉刷新没有同时发生
    private boolean isLoadMore = false;
    /**
     * Last action code from the adapter. changeState and the PostHvChangeState success toast both
     * read it, so it must be set before either runs.
     */
    private int state = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_MORE_DATA_NOMORE: {

                    ToastUtils.showMessage("没有更多数据了");
                    isLoading = false;
                    mListView.setRefreshing();
                    mListView.onRefreshComplete();
                    isLoadMore = false;
                    break;
                }
                // arg1 is the action code and obj the item id; code 1 (delete) asks for
                // confirmation first, other codes change state at once.
                case 1:
                    state = msg.arg1;
                    String hvID = (String) msg.obj;
                    if (state == 1) {
                        showDialog(hvID);
                    } else {
                        changeState(hvID);
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // The layout must be loaded before initView, which looks up its child views; the receiver
        // is registered before the first request is sent.
        view = loadContentView(R.layout.country_special_village_fragment_layout);
        setTitleBarVisible(false);
        registerReceiver(CulturalHallIntentFilter.culturalHall_search);
        initView();
        doRequest();

    }

    public void setColumnId(int columnId) {
        fromType = columnId;
    }

    private void initView() {
        mAdapter = new CulturalHallManagerAdapter(mContext, managerList, mHandler);
        scode = SharedPreferencesUtil.getStringValueByKey("getCheckUserBind", "");
        mIvNoData = (ImageView) view.findViewById(R.id.no_data);
        mListView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);

        String timeText = SharedPreferencesUtil.getStringValueByKey("culturalHall_manager_updateTime", "");
        if (!TextUtils.isEmpty(timeText)) {
            mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + timeText);
        } else {
            setTextLabel(mListView, true, false, "");
        }
        setTextLabel(mListView, false, true, "");
    }

    private void doRequest() {
        getdListData(fromType);

    }

    /**
     * The local fromType shadows the field: column 0 becomes type 2, column 1 type 1, anything
     * else type 0.
     */
    public void getdListData(int keyCode) {
        int fromType = keyCode + 1;
        int type;
        if (fromType == 1) {
            type = 2;
        } else if (fromType == 2) {
            type = 1;
        } else {
            type = 0;
        }
        LogUtil.e("CulturalHallMainagerFragment", "netType:" + type);
        // The order follows CulturalHalWebParam.paraGetHvActiveManageList; replies return under
        // the tag GetHvActiveManageList.
        Object[] values = new Object[]{type, scode, queryName, Page, pageSize};
        KLApplication.getInstance().doRequest(mContext, "GetHvActiveManageList",
                CulturalHalWebParam.paraGetHvActiveManageList, values, mWebService, mWebService);
    }

    /**
     * The adapter action code is mapped to the server type: 1 (delete) to 4, 2 (pause) to 3, and
     * anything else to 2.
     */
    private void changeState(String hvID) {

        int type;
        if (state == 1) {
            type = 4;
        } else if (state == 2) {
            type = 3;
        } else {
            type = 2;
        }

        Object[] values = new Object[]{hvID, type};
        KLApplication.getInstance().doRequest(mContext, "PostHvChangeState",
                CulturalHalWebParam.paraparaPostHvChangeState, values, mWebService, mWebService);

    }

    @Override
    public void onSuccess(String mTag, MciResult result) {
        if (mTag.equals("GetHvActiveManageList")) {
            if (result.getContent() != null) {
                mIvNoData.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                Type mType = new TypeToken<List<CulturalHallInfo>>() {
                }.getType();
                RequestHelper.pharseZipResult(result, mType);
                managerList = (List<CulturalHallInfo>) result.getContent();
                if (!TextUtils.isEmpty(result.getMsg())) {
                    // The count from the message is the limit that pageAddSize is compared with.
                    pageCount = Integer.parseInt(result.getMsg());
                }

                // With pageCount 25, page 2 returning 10 rows raises pageAddSize from 10 to 20;
                // page 3 returning 5 rows raises it to 25, and the footer then switches to NOMORE.
                if (isLoadMore) {
                    // When the limit is already reached, the toast is shown but the returned rows
                    // are still appended.
                    if (pageAddSize >= pageCount) {
                        ToastUtils.showMessage("没有更多数据了");
                    } else {
                        pageAddSize += managerList.size();
                    }
                    if (result.getContent() != null) {
                        mAdapter.addList(managerList);
                    }
                } else {
                    if (managerList != null) {
                        mAdapter.notifyDataSetChanged(managerList);
                    }
                }
                mAdapter.notifyDataSetChanged();

            } else {
                // Null content clears the rows and shows the no-data image.
                mIvNoData.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                managerList.clear();
                mAdapter.notifyDataSetChanged();
            }
            isLoading = false;
            mListView.onRefreshComplete();
            setProgressBarVisible(false);
            setContentLayoutVisible(true);
            // This uses the same rule as onPullUpToRefresh. For example, 10 < 15 shows MORE
            // right after the first load.
            if (pageAddSize >= pageCount) {
                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
            } else {
                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
            }
        } else if (mTag.equals("PostHvChangeState")) {
            // The toast follows the action code saved by the handler, not anything in the
            // response.
            if (state == 1) {
                ToastUtils.showMessage("删除成功");
            } else if (state == 2) {
                ToastUtils.showMessage("暂停成功");
            } else {
                ToastUtils.showMessage("发布成功");
            }
            // Reloads from page 1 so the changed item shows its new state; this is skipped if a
            // load is already running.
            refresh();
        }

    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        // Messages and spinner resets apply to every tag; only a list failure touches the paging
        // state.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showMessage(errorMsg);
        }
        setProgressBarVisible(false);
        setContentLayoutVisible(true);
        mListView.showProgressBar(false);
        if (mTag.equals("GetHvActiveManageList")) {
            // Undoes the increment from onPullUpToRefresh so that the same page is requested
            // again.
            if (isLoadMore) {
                Page--;
            }
            isLoading = false;
            mListView.onRefreshComplete();
        }

    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Only the reset broadcast is handled here: paging, including pageAddSize, restarts and
        // the first page is requested.
        if (intent.getAction().equals(CulturalHallIntentFilter.culturalHall_search[2])) {
            Page = 1;
            pageSize = 10;
            pageAddSize = pageSize;
            isLoadMore = false;
            doRequest();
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

    /**
     * Left empty because this fragment loads in onCreateView rather than lazily.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        refresh();

    }

    /**
     * Shared by pull-down and successful state changes; the isLoading flag makes overlapping calls
     * only show the refreshing state.
     */
    private void refresh() {
        if (!isLoading) {
            getTimeText("culturalHall_manager_updateTime");
            isLoading = true;
            Page = 1;
            pageSize = 10;
            // Resetting pageAddSize restarts the load-more count from the first page.
            pageAddSize = pageSize;
            doRequest();
            isLoadMore = false;
            mListView.setRefreshing();
        } else {
            mListView.setRefreshing();
        }
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        setTextLabel(mListView, false, true, "");
        // Same test as in onSuccess; for example, pageAddSize 25 with pageCount 25 posts the
        // no-more message instead of a request.
        if (pageAddSize >= pageCount) {
            sendEmptyMessage(mHandler, LOAD_MORE_DATA_NOMORE);
        } else {
            LogUtil.d("pageCount", "else");

            // Page is incremented before the request; onFailed rolls it back on failure.
            Page++;
            isLoadMore = true;
            doRequest();
            mListView.showProgressBar(true);
        }
    }


    /**
     * The confirm button calls changeState while state is still 1, which sends type 4. The dialog
     * is kept in a field so that the cancel button can dismiss it.
     */
    private void showDialog(final String id) {

        dialog = new AppBaseDialog(mContext, "提示", R.style.MyDialog, "确定删除？", "确定", "取消", new AppBaseDialog.DialogListener() {
            @Override
            public void onPositive() {
                changeState(id);
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
