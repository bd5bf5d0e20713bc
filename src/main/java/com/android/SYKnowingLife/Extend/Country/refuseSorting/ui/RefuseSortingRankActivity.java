/*
 * Shows the garbage ranking in a pull-to-refresh list that can be pulled both ways. Each
 * GetRankList call sends the page size and lastGetTime. onSuccess then either replaces the list on
 * a refresh or appends to it on a load-more, depending on isRefresh, which the pull handlers set.
 * isLoading is shared by both pulls and the request so that only one request is in flight, and
 * isHasData decides whether the footer offers more. Tapping a row opens the score screen for that
 * family with its score, name and id.
 */
package com.android.SYKnowingLife.Extend.Country.refuseSorting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.adapter.RefuseSortingRankAdapter;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.bean.MciHvGarbageRanking;
import com.android.SYKnowingLife.Extend.Country.refuseSorting.webEntity.RefuseSortingWebParam;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 排行榜
 *
 */
public class RefuseSortingRankActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private RefuseSortingRankAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Hidden at start and not shown again on this screen.
     */
    private LinearLayout llTotle;
    // 定义集合，数据显示
    private List<MciHvGarbageRanking> mList;
    // 定义页数和每页的行数
    private int page = 1;
    private int pageSize = 20;
    /**
     * Sent with each request and reset to null on every pull-down refresh.
     */
    private String lastGetTime = null;
    // 定义总的条数
    private int total = 0;
    //判断是否正在加载
    private boolean isLoading = false;
    /**
     * True for the first load and for pull-down, so those replies replace mList; set false on
     * pull-up, so that reply is appended.
     */
    private boolean isRefresh = true;
    private boolean isHasData = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = loadContentView(R.layout.refusesorting_my_layout);
        this.setTitleBarVisible(true);
        this.showTitleBar(true, true, false);
        initView(view);
        this.setTitleBarText("", "卫生排行榜", "");
        this.setLeftBackgroundResource(R.drawable.btn_bar_back);
    }

    private void initView(View view) {
        mList = new ArrayList<MciHvGarbageRanking>();
        adapter = new RefuseSortingRankAdapter(this, mList);
        llTotle = (LinearLayout) view.findViewById(R.id.refusorting__my_ll);
        llTotle.setVisibility(View.GONE);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.app_base_layout_listview);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        ImageView imageView = (ImageView) view.findViewById(R.id.orderhotelmy_imageview);
        listView.setEmptyView(imageView);
        GetRankList();
    }

    // 请求接口，传入每页的条数和上次获取时间获取数据
    private void GetRankList() {
        if (!this.isLoading) {
            isLoading = true;
            // The page number itself is not sent; only the page size and lastGetTime go out, in
            // the order of paraGetRankList.
            Object[] values = new Object[]{pageSize, lastGetTime};
            KLApplication.getInstance_2().doRequest(mContext, "GetRankList",
                    RefuseSortingWebParam.paraGetRankList, values, mWebService,
                    mWebService);
        }
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {

        if (mTag.equals("GetRankList")) {
            // A null content is treated as an empty ranking: the list is cleared and loading more
            // is turned off.
            if (response.getContent() != null) {
                @SuppressWarnings("unchecked")
                Type zipeType = new TypeToken<List<MciHvGarbageRanking>>() {
                }.getType();
                RequestHelper.pharseZipResult(response, zipeType);
                List<MciHvGarbageRanking> list = (List<MciHvGarbageRanking>) response.getContent();
                // On refresh a short page ends paging; e.g. 15 rows with pageSize 20 sets
                // isHasData false, while exactly 20 rows leaves it true.
                if (isRefresh) {
                    mList.clear();
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        isHasData = true;
                        if (list.size() < pageSize) {
                            isHasData = false;
                        }
                    } else {
                        isHasData = false;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // When appending, any non-empty page keeps paging on; only an empty page shows
                    // "没有更多数据" and stops it.
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        adapter.notifyDataSetChanged();
                        isHasData = true;
                    } else {
                        this.showToast("没有更多数据");
                        isHasData = false;
                    }
                }
            } else {
                total = 0;
                mList.clear();
                isHasData = false;
                adapter.notifyDataSetChanged();
            }
            // Runs after every reply with this tag, so the next pull can start and the refresh
            // indicator stops.
            isLoading = false;
            listView.onRefreshComplete();
            if (!isHasData) {
                listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
            } else {
                listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
            }
        }
        // Sits outside the tag check, so the content layout is shown after any successful reply.
        this.setContentLayoutVisible(true);
        this.setProgressBarVisible(false);
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        if (mTag.equals("GetRankList")) {
            // Clears the loading state the same way a successful reply does, so pulling works
            // again after a failure.
            this.dimissDialog();
            if (errorMsg != null) {
                showToast(errorMsg);
            }
            isLoading = false;
            listView.onRefreshComplete();
            listView.showProgressBar(false);
            this.setContentLayoutVisible(true);
            this.setProgressBarVisible(false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            // 下拉刷新全局变量
            getTimeText("culturalHall_main_updateTime");
            // Resetting these makes the reply replace the list, starting from the first page.
            lastGetTime = null;
            page = 1;
            isRefresh = true;
            isHasData = true;
            GetRankList();
            listView.setRefreshing();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            // 完成下拉刷新 时间修改
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            listView.getLoadingLayoutProxy(true, false)
                    .setLastUpdatedLabel(
                            getResources().getString(
                                    R.string.xlistview_header_last_time)
                                    + format.format(date));
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            // More rows load only while page * 10 is below total; e.g. page 2 with total 35 gives
            // 20 < 35 and requests page 3, while page 4 gives 40 >= 35 and stops.
            if (page * 10 >= total) {
                // 不能加载更多
                ToastUtils.showMessage("没有更多数据");
                // Completes the refresh through a handler message rather than directly inside this
                // callback.
                mHandler.sendEmptyMessage(0);
            } else {
                isRefresh = false;
                page++;
                GetRankList();
                listView.setRefreshing();
                listView.showProgressBar(true);
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through parent rather than from mList, so the list's own adapter
        // resolves the row position.
        MciHvGarbageRanking i = (MciHvGarbageRanking) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        // Score, name and family id are passed as intent extras under the keys "score", "name" and
        // "fid".
        intent.putExtra("score", i.getFInt());
        intent.putExtra("name", i.getFFName());
        intent.putExtra("fid", i.getFFID());
        this.startKLActivity(RefuseSortingScoreActivity.class, intent);
        super.onItemClick(parent, view, position, id);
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

}
