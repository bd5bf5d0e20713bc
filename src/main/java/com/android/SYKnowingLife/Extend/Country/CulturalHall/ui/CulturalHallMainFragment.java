/*
 * Shows a pull-to-refresh list of cultural hall activities and loads it lazily, the first time the
 * fragment is both prepared and visible. On that first load it either restores a list cached in
 * SharedPreferences under keys suffixed by fragmentTag, or calls refreshData. refreshData maps the
 * tab to a request type, requires login and binding for type 2, and sends GetHvActiveList through
 * getListData. onSuccess and onFailed replace or append the adapter rows, write the cache and set
 * the load-more footer. Pull gestures and local search broadcasts share the page, isLoading and
 * isLoadMore fields, and setColumnId must run before the first lazyLoad so the right tab and cache
 * keys are used.
 */
package com.android.SYKnowingLife.Extend.Country.CulturalHall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Base.Views.BaseMainNoTitleContainerView;
import com.android.SYKnowingLife.Core.Utils.DateUtil;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.Adapter.CulturalHallListAdapter;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHalWebParam;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallInfo;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallIntentFilter;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CulturalHallMainFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Set once the layout has been inflated and the first load has started, so later lazyLoad
     * calls do nothing.
     */
    private boolean isFirst = false;
    private PullToRefreshListView mListView;
    /**
     * Static, so a keyword set by one instance is seen by every instance; an empty value means no
     * search and allows the cache path.
     */
    public static String queryName = "";
    private ImageView mIvNoData;
    private CulturalHallListAdapter mAdapter;
    /**
     * Sent with every list request; it is set only by the search broadcast and stays null until
     * then.
     */
    private String rID = null;

    /**
     * One-based page sent to the server: pull-down and the search broadcasts reset it to 1,
     * pull-up increments it, and a failed load-more rolls it back.
     */
    private int page = 1;
    private int PageSize = 10;

    /**
     * Selects the tab: 0 maps to request type 1, 1 to type 2 (needs login and binding), and any
     * other value to type 0; it also suffixes every cache key.
     */
    private int fragmentTag = 0;

    /**
     * Limits the login prompt or bind dialog to one showing per instance.
     */
    public boolean isShow = true;

    private String scode = null;

    /**
     * Read from preferences in initView; it gates both the type-2 request and the cache for tab 1.
     */
    public boolean isBind;

    private List<CulturalHallInfo> culturalHallInfoList = new ArrayList<>();

    /**
     * Rows per page used in the load-more check; pageCount comes from the response message or from
     * the cache.
     */
    private int pageAddSize = 10;
    private int pageCount = 0;

    protected BaseMainNoTitleContainerView containerView1;
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is built only once, so a re-created view returns the same instance with
        // its content already loaded.
        if (containerView1 == null) {
            isPrepared = true;
            containerView1 = new BaseMainNoTitleContainerView(mContext, this);
            lazyLoad();

        }
        return containerView1;
    }

    @Override
    protected void lazyLoad() {
        // isPrepared is set in onCreateView and isVisible comes from the base class, so a hidden
        // fragment defers its first load until it is shown.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!isFirst) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.country_special_village_fragment_layout, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            containerView1.getContentLayout().addView(view, params);
            initView(containerView1);
            // Registered after initView because handleReceiver calls refreshData, which can use
            // mListView.
            registerReceiver(CulturalHallIntentFilter.culturalHall_search);

            //刷新最近一次的界面数据
            long ltime = SharedPreferencesUtil.getLongValueByKey("CHmiantime_" + fragmentTag, 0L);
            long currentTime = System.currentTimeMillis();
            //十分钟以内点击不重新请求网络和重新加载界面，直接加载缓存数据。点击刷新才刷新
            if (DateUtil.compareDate(currentTime, ltime) < 10 * 60 * 1000) {
                //当正在搜索的时候不去判断
                if (!StringUtils.isEmpty(queryName) || (fragmentTag == 1 && !isBind)) {
                    refreshData(fragmentTag);
                } else {
                    String orderJson_ = SharedPreferencesUtil.getStringValueByKey("CHmian_" + fragmentTag, "");
                    // Restored with the list so that pull-up can decide on load-more without a new
                    // request; page stays at 1 on this path.
                    pageCount = SharedPreferencesUtil.getIntValueByKey("CHmianpageCount_" + fragmentTag, 0);
                    if (!StringUtils.isEmpty(orderJson_)) {

                        Type unitListType = new TypeToken<List<CulturalHallInfo>>() {
                        }.getType();
                        culturalHallInfoList = (List<CulturalHallInfo>) JsonUtil.json2Any(orderJson_, unitListType);
                        if (culturalHallInfoList != null && culturalHallInfoList.size() > 0) {
                            mAdapter.notifyDataSetChanged(culturalHallInfoList, queryName);
                            // A cached first page shorter than pageAddSize means nothing follows,
                            // e.g. 7 cached rows show NOMORE and 10 rows show MORE.
                            if (culturalHallInfoList.size() < pageAddSize) {
                                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
                            }else {
                                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                            }
                        }
                        mIvNoData.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        containerView1.setProgressBarVisible(false);
                        containerView1.setContentLayoutVisible(true);
                    } else {
                        refreshData(fragmentTag);
                    }
                }
            } else {
                refreshData(fragmentTag);
            }
            isFirst = true;
        }

    }

    /**
     * keyCode becomes fragmentTag and query becomes the shared static keyword; both are read by
     * the first lazyLoad.
     */
    public void setColumnId(int keyCode, String query) {
        fragmentTag = keyCode;
        queryName = query;
    }

    private void initView(View view) {
        mAdapter = new CulturalHallListAdapter(mContext, culturalHallInfoList);
        // The bind code and bind flag are read once here; getListData reads the code again for
        // each type-2 request.
        scode = SharedPreferencesUtil.getStringValueByKey("getCheckUserBind", "");
        LogUtil.e("CulturalHallMainagerFragment", "scode:" + scode);
        isBind = SharedPreferencesUtil.getBooleanValueByKey("checkUserisBind", false);

        mIvNoData = (ImageView) view.findViewById(R.id.no_data);
        mListView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        // Restores the pull-down "last updated" label from the time saved by getTimeText under the
        // same key.
        String timeText = SharedPreferencesUtil.getStringValueByKey("culturalHall_main_updateTime", "");
        if (!TextUtils.isEmpty(timeText)) {
            mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + timeText);
        } else {
            setTextLabel(mListView, true, false, "");
        }
        setTextLabel(mListView, false, true, "");
    }

    /**
     * fromType is the request type, not the tab. Type 2 sends the stored bind code and is silently
     * skipped when unbound; other types send a null code. The array order follows
     * CulturalHalWebParam.paraGetHvActiveList, and the reply arrives in onSuccess or onFailed
     * under the tag GetHvActiveList.
     */
    public void getListData(int fromType) {
        if (fromType == 2) {
            if (!isBind) {
                return;
            }
            scode = SharedPreferencesUtil.getStringValueByKey("getCheckUserBind", "");
        } else {
            scode = null;
        }
        Object[] values = new Object[]{fromType, scode, rID, queryName, page, PageSize};

        KLApplication.getInstance().doRequest(mContext, "GetHvActiveList",
                CulturalHalWebParam.paraGetHvActiveList, values, mWebService, mWebService);

    }

    /**
     * The request type is derived from the fragmentTag field.
     */
    private void refreshData(int keyCode) {
        int type;
        if (fragmentTag == 0) {
            type = 1;
        } else if (fragmentTag == 1) {
            type = 2;
        } else {
            type = 0;
        }
        if (type == 2) {
            // When logged out, prompt once, stop the spinners and return without any request.
            if (!UserUtil.getInstance().isLogin()) {
                if (isShow) {
                    KLApplication.getInstance().pleaseLogin(mContext);
                    isShow = false;
                }
                containerView1.setProgressBarVisible(false);
                containerView1.setContentLayoutVisible(true);
                isLoading = false;
                mListView.onRefreshComplete();
                return;
            }
            // The bind dialog's positive button sends a local "setSite" broadcast; both buttons
            // close the dialog.
            if (isShow) {
                if (!isBind) {
                    KLApplication.getInstance().showDialog("温馨提示", getString(R.string.unbind_toast),
                            "立即设置", "稍后设置", new AppBaseDialog.DialogListener() {
                                @Override
                                public void onPositive() {
                                    Intent i = new Intent();
                                    i.setAction("setSite");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                                    KLApplication.getInstance().dismissDialog();
                                }

                                @Override
                                public void onNegative() {
                                    KLApplication.getInstance().dismissDialog();
                                }
                            });
                }
                isShow = false;
                containerView1.setProgressBarVisible(false);
                containerView1.setContentLayoutVisible(true);
            }
            // For an unbound user getListData returns before any request, so isLoading and the
            // pull spinner are reset here, because no callback will come.
            if (!isBind) {
                isLoading = false;
                mListView.onRefreshComplete();
            }
        }
        getListData(type);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // A new search replaces the keyword and rID, restarts at page 1 and scrolls to the top.
        if (intent.getAction().equals(CulturalHallIntentFilter.culturalHall_search[0])) {
            queryName = intent.getStringExtra("keyword");
            rID = intent.getStringExtra("rID");
            page = 1;
            refreshData(fragmentTag);
            if (mListView != null) {
                mListView.getRefreshableView().setSelection(0);
            }
        }
        // Restarts paging at page 1 with the current keyword unchanged.
        if (intent.getAction().equals(CulturalHallIntentFilter.culturalHall_search[2])) {
            page = 1;
            PageSize = 10;
            refreshData(fragmentTag);
            if (mListView != null) {
                mListView.getRefreshableView().setSelection(0);
            }
        }
        // Reloads using the current page and keyword without resetting either.
        if (intent.getAction().equals(CulturalHallIntentFilter.culturalHall_search[4])) {
            refreshData(fragmentTag);
            if (mListView != null) {
                mListView.getRefreshableView().setSelection(0);
            }
        }
    }

    @Override
    public void onSuccess(String mTag, MciResult result) {
        if (mTag.equals("GetHvActiveList")) {
            // Null content is treated as an empty result and shows the no-data image.
            if (result.getContent() != null) {
                mIvNoData.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                Type mType = new TypeToken<List<CulturalHallInfo>>() {
                }.getType();
                // Converts the response content to a list of CulturalHallInfo before the cast on
                // the next line.
                RequestHelper.pharseZipResult(result, mType);
                culturalHallInfoList = (List<CulturalHallInfo>) result.getContent();
                if (!TextUtils.isEmpty(result.getMsg())) {
                    // The message is a count that the load-more check compares with pageAddSize *
                    // page; it is also saved for the cache path.
                    pageCount = Integer.parseInt(result.getMsg());
                    SharedPreferencesUtil.setIntValueByKey("CHmianpageCount_" + fragmentTag, pageCount);
                }

                // A pull-up result is appended to the rows already shown. Any other result
                // replaces them.
                if (isLoadMore) {
                    if (result.getContent() != null) {
                        mAdapter.addList(culturalHallInfoList);
                    }
                } else {
                    // Only a full, unfiltered list is cached, together with the time used by the
                    // ten-minute check in lazyLoad.
                    if (StringUtils.isEmpty(queryName) && (fragmentTag != 1 || isBind)) {
                        SharedPreferencesUtil.
                                setStringValueByKey("CHmian_" + fragmentTag, JsonUtil.toJson(culturalHallInfoList));
                        SharedPreferencesUtil.setLongValueByKey("CHmiantime_" + fragmentTag, System.currentTimeMillis());
                    }
                    if (culturalHallInfoList != null) {
                        mAdapter.notifyDataSetChanged(culturalHallInfoList, queryName);

                    }
                }
            } else {
                mIvNoData.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                culturalHallInfoList.clear();
                mAdapter.notifyDataSetChanged();
            }
            // Reset in both branches so that the next pull gesture can start.
            isLoading = false;
            isLoadMore = false;
            mListView.onRefreshComplete();
            containerView1.setProgressBarVisible(false);
            containerView1.setContentLayoutVisible(true);

            // For example, with pageCount 25, page 2 gives 20 < 25 and shows MORE, while page 3
            // gives 30 >= 25 and shows NOMORE.
            if (pageAddSize * page >= pageCount) {
                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
            } else {
                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
            }
        }

        // Runs for every tag, not only the list request.
        dimissDialog();

    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        if (mTag.equals("GetHvActiveList")) {
            // Rows that are already shown stay visible after a failure; the no-data image appears
            // only when there are none.
            if (culturalHallInfoList == null || culturalHallInfoList.size() == 0) {
                mIvNoData.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
            containerView1.setProgressBarVisible(false);
            containerView1.setContentLayoutVisible(true);
            isLoading = false;
            // Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the same
            // page again.
            if (isLoadMore) {
                page--;
                isLoadMore = false;
            }
            mListView.onRefreshComplete();
            dimissDialog();
            mListView.showProgressBar(false);

        }
        // The error text is shown for any tag; showMessage also skips empty text.
        if (errorMsg != null) {
            showMessage(errorMsg);
        }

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

    private static final int LOAD_MORE_DATA_NOMORE = 2;
    private boolean isLoading = false;//确保松开刷新和上拉刷新没有同时发生
    /**
     * True while a pull-up request is pending; onSuccess then appends, and onFailed rolls back
     * page.
     */
    private boolean isLoadMore = false;
    /**
     * Bound to the main looper, so the no-more message updates the list on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_MORE_DATA_NOMORE: {

                    ToastUtils.showMessage("没有更多数据了");
                    isLoading = false;
                    // Ends the pull-up gesture that triggered the message without sending any
                    // request.
                    mListView.setRefreshing();
                    mListView.onRefreshComplete();
                    isLoadMore = false;
                    break;
                }
            }
        }
    };

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // While a request is running, a pull-down only shows the refreshing state and sends
        // nothing.
        if (!isLoading) {
            getTimeText("culturalHall_main_updateTime");
            isLoading = true;
            page = 1;
            PageSize = 10;
            isLoadMore = false;
            mListView.setRefreshing();
            refreshData(fragmentTag);
        } else {
            mListView.setRefreshing();
        }
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        setTextLabel(mListView, false, true, "");
        // Same rule as in onSuccess: with pageCount 25 and page 3, 30 >= 25 posts the no-more
        // message instead of a request.
        if (pageAddSize * page >= pageCount) {
            sendEmptyMessage(mHandler, LOAD_MORE_DATA_NOMORE);
        } else {
            LogUtil.d("pageCount", "else");

            // The page is incremented before the request; onFailed takes it back if the request
            // fails.
            page++;
            isLoadMore = true;
            refreshData(fragmentTag);
            mListView.showProgressBar(true);
        }
    }


}
