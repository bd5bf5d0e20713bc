/*
 * Shows a paged, pull-to-refresh list of tour notes fetched with
 * RecommendWebInterface.METHOD_Get_Recomment_List. onCreateView builds the view once. It then
 * either restores the first page from SharedPreferences, when that was saved under 10 minutes ago
 * and no keyword is set, or calls refreshData and getListData, whose answer arrives in onSuccess
 * or onFailed. page, isRefresh and isLoading are shared state: a pull-down resets to page 1 and
 * replaces the list, a pull-up increments page and appends, and a failed append steps page back. A
 * refresh broadcast carries a new keyword and tag id and reloads from page 1.
 */
package com.android.SYKnowingLife.Extend.Country.xyrecommend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.BaseMainNoTitleContainerView;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.WebEntity.RecommendWEbParam;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.WebEntity.RecommendWebInterface;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.adapter.RecommentListAdapter;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.bean.MciHvTourList;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 乡游-游记界面
 *
 */
public class RecommendMainFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    protected BaseMainNoTitleContainerView containerView1;
    private PullToRefreshListView mListView;
    private RecommentListAdapter mAdapter;
    /**
     * Only read and set by lazyLoad.
     */
    private boolean isFirst = false;
    private int page = 1;// 标识数据列表的分页码，初始化为1
    private int PageSize = 10;// 标识每页显示的项 ，传递到参数中的条数。固定为10
    private int fragmentTag = 0;// 页面标识用于判断是哪个标签页面请求数据
    private ImageView mIvNoData;// 无数据时的图片提示
    /**
     * Read once in initView from saved location prefs and sent as "x,y" in the request.
     */
    private float posX = 0;
    private float posY = 0;// 存放用户的位置
    /**
     * True means the next successful response replaces the list and writes the cache; false means
     * it is appended.
     */
    private boolean isRefresh = true;
    public boolean isFirstGet = true;// 是否是第一次取数据
    // 页面的要显示的数据
    private List<MciHvTourList> culturalHallInfoList = new ArrayList<>();
    private boolean isLoading = false;// 判断是否在加载数据
    private int type = 0;// 0为切换到游记标签
    /**
     * Static, so it is shared by all instances and read by RecommentListAdapter for highlighting.
     * setColumnId and the refresh broadcast overwrite it.
     */
    public static String queryName = "";// 用与保存搜索关键字


    private String tagsID = "";//记忆标签ID
    /**
     * Taken from the response's msg and cached per fragmentTag. page * PageSize is compared
     * against it to decide whether more pages exist.
     */
    private int total = 0;// 数据总数

    /**
     * Set only when the view is first built, so lazyLoad can tell the view exists.
     */
    private boolean isPrepared;

    private static final String ACTION_REFRESH_COUNTRY_RECOMMEND_LIST = "recommend.refresh";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing containerView1 keeps the view, the receiver registration and the initial load to
        // once per fragment instance.
        if (containerView1 == null) {
            isPrepared = true;
            containerView1 = new BaseMainNoTitleContainerView(mContext, this);
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.country_special_village_fragment_layout, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            containerView1.getContentLayout().addView(view, params);
            initView(containerView1);
            //注册广播
            registerReceiver(new String[]{ACTION_REFRESH_COUNTRY_RECOMMEND_LIST});
            //判断是否需要读取在线数据
            long ltime = SharedPreferencesUtil.getLongValueByKey("Rmiantime_" + fragmentTag, 0);
            long currentTime = System.currentTimeMillis();
            if (DateUtil.compareDate(currentTime, ltime) < 600000) {//小于10分钟
                //读取缓存
                if (StringUtils.isEmpty(queryName)) {//判断关键字是否为空
                    String lMianJson = SharedPreferencesUtil.getStringValueByKey("Rmian_" + fragmentTag, "");
                    total = SharedPreferencesUtil.getIntValueByKey("RmianpageCount_" + fragmentTag, 0);
                    if (!StringUtils.isEmpty(lMianJson)) {
                        Type type = new TypeToken<List<MciHvTourList>>() {
                        }.getType();
                        List<MciHvTourList> culturalHallInfoList1 = (List<MciHvTourList>) JsonUtil.json2Any(lMianJson, type);
                        if (null != culturalHallInfoList1 && culturalHallInfoList1.size() > 0) {
                            culturalHallInfoList.addAll(culturalHallInfoList1);
                            mAdapter.notifyDataSetChanged();
                            // Fewer than 10 cached items means the cached page was the last one;
                            // 10 matches PageSize.
                            if (culturalHallInfoList1.size() < 10) {//设置是否加载更多
                                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
                            } else {
                                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                            }
                        }
                        // The no-data image is hidden even when the cached JSON parsed to an empty
                        // or null list.
                        mIvNoData.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        containerView1.setProgressBarVisible(false);
                        containerView1.setContentLayoutVisible(true);
                    } else {//读取在线数据
                        this.refreshData(fragmentTag);
                    }
                } else {//读取在线数据
                    this.refreshData(fragmentTag);
                }
            } else {//读取在线数据
                this.refreshData(fragmentTag);
            }

        }
        return containerView1;
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        // 处理广播事件
        super.handleReceiver(context, intent);
        if (intent.getAction().equals(
                ACTION_REFRESH_COUNTRY_RECOMMEND_LIST)) {
            // getStringExtra returns null for a missing extra, so queryName or tagsID can become
            // null here.
            queryName = intent.getStringExtra("keyword");//获取关键字
            tagsID = intent.getStringExtra("rID");
            this.page = 1;
            this.isRefresh = true;
            refreshData(fragmentTag);//获取数据
            if (mListView != null) {
                // Jumps back to the top, since the list is about to be replaced with page 1.
                mListView.getRefreshableView().setSelection(0);
            }
        }
    }

    /**
     * 在Activity中可以通过该方法设置当前fragment的标识
     *
     * @param fragmentTag
     */
    public void setColumnId(int fragmentTag, String searchName) {
        this.fragmentTag = fragmentTag;
        queryName = searchName;
        if (this.fragmentTag == 0) {
        }
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        posX = SharedPreferencesUtil.getfloatValueByKey("aMapLocationX", 0);
        posY = SharedPreferencesUtil.getfloatValueByKey("aMapLocationY", 0);
        mAdapter = new RecommentListAdapter(mContext, culturalHallInfoList, true);
        mIvNoData = (ImageView) view.findViewById(R.id.no_data);//无数据的ImageView
        mListView = (PullToRefreshListView) view
                .findViewById(R.id.app_base_layout_listview);//列表控件
        mListView.setAdapter(this.mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.getRefreshableView().setDivider(
                getResources().getDrawable(R.color.fragment_activity_set_background));
        mListView.getRefreshableView().setDividerHeight(1);
        String updateTime = SharedPreferencesUtil.getStringValueByKey("culturalHall_main_updateTime", "");
        if (!TextUtils.isEmpty(updateTime)) {
            mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + updateTime);
        } else {
            setTextLabel(mListView, true, false, "");
        }

        setTextLabel(mListView, false, true, "");

    }

    /**
     * 刷新数据
     *
     * @param fragmentTag1 的页面id
     */
    private void refreshData(int fragmentTag1) {
        // Tag 0 maps to type 0 and tag 1 to type 1; any other tag keeps the previous type.
        if (fragmentTag1 == 0) {
            this.type = 0;
        } else if (fragmentTag1 == 1) {
            this.type = 1;
        }

        getListData(type);
    }

    /**
     * 获取列表数据
     *
     * @param type ：1为切换到行程标签
     */
    public void getListData(int type) {
        // The values are positional, so their order must match
        // RecommendWEbParam.paraGetRecommentList; the fifth value is always 0.
        Object[] myJsonin = {type,//游记类型
                queryName,//按关键字进行搜索
                tagsID,//标签
                posX + "," + posY,
                0,
                page,
                PageSize
        };
        String requestUrl = RequestHelper
                .appendNewApiUrl(RecommendWebInterface.METHOD_Get_Recomment_List);
        String Token = SharedPreferencesUtil.getStringValueByKey(
                "Token", "");
        String jsonStr = RequestHelper.getJsonParamByObject(
                RecommendWEbParam.paraGetRecommentList, myJsonin);
        // mWebService is passed as both the success and failure listener. Results come back
        // through onSuccess and onFailed, tagged with the action name set below.
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
                requestUrl, jsonStr, Token, MciResult.class, mWebService,
                mWebService);
        mRequest.setActionName(RecommendWebInterface.METHOD_Get_Recomment_List);
        mRequest.doRequest();
    }

    /**
     * 数据请求成功的回调方法
     */
    @Override
    public void onSuccess(String mTag, MciResult response) {

        if (mTag.equals(RecommendWebInterface.METHOD_Get_Recomment_List)) {
            if (response.getContent() != null) {
                mIvNoData.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                Type type = new TypeToken<List<MciHvTourList>>() {
                }.getType();
                // Called with the list type before the content is cast to List<MciHvTourList>.
                RequestHelper.pharseZipResult(response, type);

                List<MciHvTourList> mFinanceList = (List<MciHvTourList>) response
                        .getContent();
                // msg carries the total count as decimal text; non-numeric text makes parseInt
                // throw NumberFormatException.
                if (!TextUtils.isEmpty(response.getMsg())) {
                    this.total = Integer.parseInt(response.getMsg());
                    SharedPreferencesUtil.setIntValueByKey("RmianpageCount_" + fragmentTag, this.total);
                }
                if (isRefresh) { // 刷新重新加载
                    culturalHallInfoList.clear();
                    if (mFinanceList != null && mFinanceList.size() > 0) {
                        culturalHallInfoList.addAll(mFinanceList);
                    }
                    // Only unfiltered results are cached, which matches the read in onCreateView
                    // that skips the cache when a keyword is set.
                    if (StringUtils.isEmpty(queryName)) {//存入到缓存
                        SharedPreferencesUtil.setStringValueByKey("Rmian_" + fragmentTag, JsonUtil.toJson(culturalHallInfoList));
                        SharedPreferencesUtil.setLongValueByKey("Rmiantime_" + fragmentTag, System.currentTimeMillis());
                    }

                    mAdapter.notifyDataSetChanged();


                } else {// 上拉继续添加当前数据
                    if (mFinanceList != null && mFinanceList.size() > 0) {
                        culturalHallInfoList.addAll(mFinanceList);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showMessage("没有更多");
                    }
                }
            } else {
                // Null content shows the no-data image and empties the list, whatever page was
                // requested.
                mIvNoData.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                culturalHallInfoList.clear();
                mAdapter.notifyDataSetChanged();
            }
            isLoading = false;
            mListView.onRefreshComplete();

            // With page 2, PageSize 10 and total 25, 20 < 25 gives MORE; on page 3, 30 >= 25 gives
            // NOMORE. A total of 0 gives NOMORE on page 1.
            if (this.page * this.PageSize >= this.total) {//已加载全部数据
                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
            } else {
                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
            }
        }
        // This runs for every tag, so the progress bar is hidden even for responses this screen
        // does not handle.
        containerView1.setProgressBarVisible(false);
        containerView1.setContentLayoutVisible(true);
    }

    /**
     * 网络请求失败的回调方法
     */
    @Override
    public void onFailed(String mTag, String errorMsg) {
        if (mTag.equals(RecommendWebInterface.METHOD_Get_Recomment_List)) {
            if (errorMsg != null) {
                showMessage(errorMsg);
            }
            mIvNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if (!isRefresh) {
                // Undoes the page++ from onPullUpToRefresh, so the next pull-up asks for the same
                // page again.
                this.page--;
            }
        }
        // Reset for every tag, so the next pull is allowed to start a request.
        isLoading = false;
        mListView.onRefreshComplete();
        mListView.showProgressBar(false);
        containerView1.setProgressBarVisible(false);
        containerView1.setContentLayoutVisible(true);
    }

    private void showMessage(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showMessage(errorMsg);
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // isLoading stops a second request starting while one is still in flight.
        if (!isLoading) {

            getTimeText("culturalHall_main_updateTime");
            isLoading = true;
            this.page = 1;
            this.isRefresh = true;
            this.refreshData(fragmentTag);// 刷新数据
            mListView.setRefreshing();

        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            // 判断是否还有更多数据
            if (this.page * this.PageSize < this.total) {
                // Same test as in onSuccess: with page 1 and total 25, 10 < 25, so page 2 is
                // requested and appended.
                isLoading = true;
                this.isRefresh = false;
                this.page++;
                this.refreshData(fragmentTag);
                mListView.setRefreshing();
                mListView.showProgressBar(true);
            } else {
                ToastUtils.showMessage("没有更多数据");
                // No request is made here, so no callback will close the pull indicator. Posting
                // message 0 runs onRefreshComplete after this callback returns.
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Its only job is closing the pull indicator for message 0.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mListView.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void lazyLoad() {
        // Runs only once, after the view is prepared and the fragment is visible (isVisible comes
        // from the base class). It only sets isFirst.
        if (!isPrepared || !isVisible || isFirst) {
            return;
        }
        isFirst = true;
    }
}
