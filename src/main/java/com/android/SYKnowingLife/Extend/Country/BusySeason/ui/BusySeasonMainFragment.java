/*
 * Shows a pull-to-refresh, paged list of mutual-help entries for the column chosen by setColumnId.
 * The list comes either from a preferences cache saved under ten minutes ago or from the
 * BusyMutual/GetHvBusyMutualList endpoint. lazyLoad acts only while isFirst is set and picks cache
 * or network. refreshData checks login and binding for column 2, maps the column to a request type
 * and calls getList, and onSuccess or onFailed ends each request. The two pull handlers share
 * page, isRefresh and isLoading to tell a reload from a next-page load, and a REFRESH_BUSYSEASON
 * local broadcast takes the same path as a pull-down.
 */
package com.android.SYKnowingLife.Extend.Country.BusySeason.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.BusySeason.WebEntity.BusySeasonWebParam;
import com.android.SYKnowingLife.Extend.Country.BusySeason.adapter.BusySeason_Main_HelpList_Adapter;
import com.android.SYKnowingLife.Extend.Country.BusySeason.bean.MciHvBusyMutualList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallIntentFilter;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *农忙互助界面
 * */
public class BusySeasonMainFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

        /**
         * Its adapter starts as null here and is replaced once the first data arrives.
         */
        private PullToRefreshListView mListView;
        /**
         * Stays null until the first non-null result or non-empty cache; onSuccess and lazyLoad
         * create it together with data, so both are null or both are set.
         */
        private BusySeason_Main_HelpList_Adapter mAdapter;
        private ImageView mIvNoData;//没数据时显示
        /**
         * Backing list of mAdapter: cleared on a reload and appended to on a next-page load.
         */
        private  List<MciHvBusyMutualList> data;
        /**
         * 1-based page number sent to the server; pull-down resets it to 1 and pull-up advances
         * it.
         */
        private int page =1;
        private int PageSize = 10;
        /**
         * Column set by setColumnId; it picks the request type in refreshData and suffixes the
         * cache keys BSmian_ and BSmiantime_.
         */
        private int fromType = 0;
        public boolean ismFirstGet = true;
        /**
         * Set by getList while a request is in flight and cleared by onFailed, or by onSuccess for
         * the list tag; the pull handlers read it right after refreshData to learn whether a
         * request was sent.
         */
        private boolean isLoading = false;
        /**
         * True for a reload of page 1 and false for a next-page load; decides whether onSuccess
         * replaces or appends and whether onFailed rolls page back.
         */
        private boolean isRefresh = true;
        protected BaseMainNoTitleContainerView containerView1;
        /**
         * Set in onCreateView and initView; lazyLoad does nothing until it is true.
         */
        private boolean isPrepared = false;
        /**
         * Cleared by onSuccess, onFailed and a load from the cache; lazyLoad returns early while
         * it is false.
         */
        private boolean isFirst = true;
        /**
         * Request type sent to the server, set by refreshData from the column: column 0 sends 1,
         * column 1 sends 2 and column 2 sends 0; any other column keeps the previous value.
         */
        private int type = 0;
        /**
         * Sent along with type; filled from the getCheckUserBind preference only for column 2 once
         * the user is bound, otherwise it stays empty.
         */
        private String scode = "";
        public boolean isBind;
        /**
         * Lets the login or binding prompt in refreshData appear only once per fragment instance,
         * since nothing here sets it back to true.
         */
        public boolean isShow = true;

        /**
         * Action of the local broadcast that makes this fragment reload page 1, handled in
         * handleReceiver.
         */
        public static final String REFRESH_BUSYSEASON = "busySeason.refresh";
        private String[] actions = new String[]{
                REFRESH_BUSYSEASON
        };

        /**
         * 预加载数据
         * */
        @Override
        protected void onCreateView(Bundle savedInstanceState) {
            // Overload called from the public onCreateView below, so lazyLoad's precondition holds
            // once the view exists.
            isPrepared = true;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The view is built, receivers registered and lazyLoad tried only on the first call;
            // later calls return the same container.
            if (containerView1 == null) {
                containerView1 = new BaseMainNoTitleContainerView(mContext,this);
                View view = inflater.inflate(R.layout.country_special_village_fragment_layout, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                containerView1.getContentLayout().addView(view, params);
                // Must run before lazyLoad, which returns early unless isPrepared is set.
                onCreateView(savedInstanceState);
                registerReceiver(actions);
                initView(containerView1);

                lazyLoad();
            }
            return containerView1;
        }

        @Override
        protected void handleReceiver(Context context, Intent intent) {
            super.handleReceiver(context, intent);
            String action = intent.getAction();
            // Treated like a user pull-down, so page 1 is requested unless a request is already
            // running.
            if (REFRESH_BUSYSEASON.equals(action)) {
                onPullDownToRefresh(mListView);
            }
        }

        /**
         * Must be called before the first load, because lazyLoad and refreshData read fromType;
         * columns 0 and 1 are plain lists, while column 2 needs a logged-in, bound user.
         */
        public void setColumnId(int fromType) {
            this.fromType = fromType;
        }


        private void initView(View view) {
            mIvNoData = (ImageView) view.findViewById(R.id.no_data);

            mListView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
            // mAdapter is still null here; the real adapter is attached when data first arrives.
            mListView.setAdapter(mAdapter);
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView.setOnRefreshListener(this);
            // The last-refresh label reads the same preference key that onPullDownToRefresh passes
            // to getTimeText.
            String updateTime = SharedPreferencesUtil.getStringValueByKey("culturalHall_main_updateTime", "");
            if (!TextUtils.isEmpty(updateTime)) {
                mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                        "上次刷新时间:" + updateTime);
            } else {
                setTextLabel(mListView, true, false, "");
            }
            setTextLabel(mListView, false, true, "");

            isPrepared = true;
        }

        /**
         * The parameter is the column, while this.type is the value sent. For column 2 it stops
         * early with a one-time prompt when the user is not logged in or not bound. An early stop
         * sends no request and leaves isLoading false, which both pull handlers check.
         */
        private void refreshData(final int type) {

            if(type == 2){
                if(!UserUtil.getInstance().isLogin()){
                    if(isShow){
                        KLApplication.getInstance_2().pleaseLogin(mContext);
                        isShow = false;
                    }
                    // Ends the loading state so the page is not left with a spinner when no
                    // request is sent.
                    containerView1.setProgressBarVisible(false);
                    containerView1.setContentLayoutVisible(true);
                    return;
                }
                // The binding flag is reread on every column-2 load, so a binding made elsewhere
                // takes effect on the next refresh.
                isBind = SharedPreferencesUtil.getBooleanValueByKey("checkUserisBind",false);
                if(!isBind){
                    if(isShow){
                        KLApplication.getInstance_2().showDialog("温馨提示",getString(R.string.unbind_toast),
                                "立即设置","稍后设置",new AppBaseDialog.DialogListener() {
                                    @Override
                                    public void onPositive() {
                                        Intent i = new Intent();
                                        i.setAction("setSite");
                                        // The setSite action goes out as a local broadcast; this
                                        // fragment only sends it.
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                                        KLApplication.getInstance_2().dismissDialog();
                                    }

                                    @Override
                                    public void onNegative() {
                                        KLApplication.getInstance_2().dismissDialog();
                                    }
                                });
                        isShow = false;
                    }
                    containerView1.setProgressBarVisible(false);
                    containerView1.setContentLayoutVisible(true);
                    return;
                }else{
                    this.type = 0;
                    this.scode = SharedPreferencesUtil.getStringValueByKey("getCheckUserBind","");
                }
            }else if(type == 0){
                this.type = 1;
            }else if(type == 1){
                this.type = 2;
            }

            getList();
        }

        /**
         * A call while isLoading is set is dropped, so at most one request runs at a time. The
         * body is built from type, scode, page and PageSize in that order; for example, column 0
         * on its first page sends 1, an empty scode, 1 and 10.
         */
        private void getList(){
            if(!isLoading) {
                isLoading = true;
                Object[] values = {type,scode, page, PageSize};
                String url = RequestHelper.appendNewApiUrl("BusyMutual/GetHvBusyMutualList");
                // The saved Token, or an empty string when none is saved, is passed as the
                // authorization value.
                String authorization = SharedPreferencesUtil.getStringValueByKey("Token","");
                String postBody = RequestHelper.getJsonParamByObject(BusySeasonWebParam.GetCcBusySeasonHelpList, values);

                NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<>(url, postBody, authorization, MciResult.class, mWebService, mWebService);
                mRequest.setActionName("BusyMutual/GetHvBusyMutualList");
                mRequest.doRequest();
            }
        }

        @Override
        public void onSuccess(String mTag, MciResult response) {
            if (mTag.equals("BusyMutual/GetHvBusyMutualList")) {
                Type zipType = new TypeToken<List<MciHvBusyMutualList>>() {

                }.getType();
                // Null content means no list: on a reload the no-data image replaces the list, and
                // on a next-page load the current rows stay.
                if (response.getContent() != null) {
                    // Unpacks the zipped content into a list of entries, which is then read back
                    // from the same response.
                    RequestHelper.pharseZipResult(response,zipType);
                    List<MciHvBusyMutualList> mFinanceList = (List<MciHvBusyMutualList>) response.getContent();
                    mIvNoData.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);

                    if(mAdapter == null) {
                        data = new ArrayList<>();
                        mAdapter = new BusySeason_Main_HelpList_Adapter(getActivity(), data);
                        mListView.setAdapter(mAdapter);
                    }

                    if(isRefresh){
                        // A reload drops the old rows before adding page 1, so repeated pull-downs
                        // do not duplicate entries.
                        data.clear();
                        mAdapter.notifyDataSetChanged();
                        if(mFinanceList != null && mFinanceList.size() > 0) {
                            data.addAll(mFinanceList);
                            mAdapter.notifyDataSetChanged();
                            mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                        }
                        // Page 1 is cached with its save time for lazyLoad, except for column 2
                        // when the user is not bound; the list is saved even when empty.
                        if(fromType != 2 || isBind) {
                            SharedPreferencesUtil.setStringValueByKey("BSmian_" + fromType, JsonUtil.toJson(mFinanceList));
                            SharedPreferencesUtil.setLongValueByKey("BSmiantime_" + fromType, System.currentTimeMillis());
                        }
                    }else{
                        if(mFinanceList != null && mFinanceList.size() > 0) {
                            data.addAll(mFinanceList);
                            mAdapter.notifyDataSetChanged();
                            mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                        }else{
                            // An empty next page marks the end of the list.
                            ToastUtils.showMessage("没有更多");
                            mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
                        }
                    }
                } else {
                    if(isRefresh) {
                        mIvNoData.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }

                isLoading = false;
            }
            isFirst = false;
            mListView.onRefreshComplete();
            containerView1.setProgressBarVisible(false);
            containerView1.setContentLayoutVisible(true);
        }

        @Override
        public void onFailed(String mTag, String errorMsg) {
            if (errorMsg != null) {
                ToastUtils.showMessage(errorMsg);
            }
            isFirst = false;
            // Only a failed next-page load gives its page number back; for example, page 3 becomes
            // 2, so the next pull-up asks for page 3 again.
            if(isLoading && !isRefresh) {
                page--;
            }
            isLoading = false;
            mListView.onRefreshComplete();
            mListView.showProgressBar(false);
            containerView1.setProgressBarVisible(false);
            containerView1.setContentLayoutVisible(true);
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if(!isLoading) {
                getTimeText("culturalHall_main_updateTime");
                isRefresh = true;
                page = 1;
                refreshData(fromType);
                if(isLoading) {
                    mListView.setRefreshing();
                } else {
                    mListView.onRefreshComplete();
                }
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if(!isLoading) {
                setTextLabel(mListView, false, true, "");
                isRefresh = false;
                // The page advances before the request; it is rolled back when no request is sent
                // or the request fails.
                page++;
                refreshData(fromType);
                if(isLoading) {
                    mListView.setRefreshing();
                    mListView.showProgressBar(true);
                } else {
                    // No request went out, so the advance made above is undone.
                    page--;
                    mListView.onRefreshComplete();
                }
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
    protected void lazyLoad() {
        if(!isPrepared || !isVisible || !isFirst) {
            return;
        }
        registerReceiver(CulturalHallIntentFilter.culturalHall_search);
        // Save time of this column's cached page, or 0 when none was saved.
        long ltime = SharedPreferencesUtil.getLongValueByKey("BSmiantime_"+fromType,0);
        long currentTimeMillis = System.currentTimeMillis();
        if(DateUtil.compareDate(currentTimeMillis,ltime) < (10*60*1000)){//请求时间比10分钟小直接在p里取数据
            isBind = SharedPreferencesUtil.getBooleanValueByKey("checkUserisBind",false);
            // Column 2 for an unbound user skips the cache and goes through refreshData, which
            // then shows the binding prompt.
            if(fromType == 2 && !isBind){
                refreshData(fromType);
            }else{ String json = SharedPreferencesUtil.getStringValueByKey("BSmian_"+fromType,"");
                // An empty cached string falls back to the network.
                if(!StringUtils.isEmpty(json)) {
                    Type type = new TypeToken<List<MciHvBusyMutualList>>() {
                    }.getType();
                    List<MciHvBusyMutualList> culturalHallInfoList = (List<MciHvBusyMutualList>) JsonUtil.json2Any(json, type);
                    if (culturalHallInfoList != null && culturalHallInfoList.size() > 0) {
                        if (mAdapter == null) {
                            data = new ArrayList<>();
                            mAdapter = new BusySeason_Main_HelpList_Adapter(getActivity(), data);
                            mListView.setAdapter(mAdapter);
                            // The load-more tip is set only when the adapter is created here.
                            mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                        }

                        data.addAll(culturalHallInfoList);
                        mAdapter.notifyDataSetChanged();
                    }
                    // A cached list that parses to empty still counts as loaded: the list is
                    // shown, isFirst is cleared and no request is made.
                    mIvNoData.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    containerView1.setProgressBarVisible(false);
                    containerView1.setContentLayoutVisible(true);
                    isFirst = false;
                }else{
                    refreshData(fromType);
                }
            }
        }else{
            // With no recent save, the page is loaded from the network.
            refreshData(fromType);
        }
    }
}
