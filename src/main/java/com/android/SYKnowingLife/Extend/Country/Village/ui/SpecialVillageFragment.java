/*
 * Shows one pull-to-refresh list of villages for the column index set by setColumnId, fetched from
 * the Village/GetHvCharacteristicVillageList endpoint one page at a time. lazyLoad returns early
 * unless the view is built and visible. With no keyword and a stored list younger than ten
 * minutes, it shows that cached list; otherwise it requests. onSuccess replaces or appends adapter
 * data depending on isLoadMore, and caches unfiltered first-page results per column. It compares
 * pageAddSize with the server total in pageCount to choose the load-more tip. A local search
 * broadcast resets paging and requests again with the new keyword.
 */
package com.android.SYKnowingLife.Extend.Country.Village.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.CulturalHallIntentFilter;
import com.android.SYKnowingLife.Extend.Country.Village.WebEntity.MciHvVillageList;
import com.android.SYKnowingLife.Extend.Country.Village.WebEntity.VillageWebParam;
import com.android.SYKnowingLife.Extend.Country.Village.adapter.MyVillageListViewAdapter;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SpecialVillageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Built once per fragment instance; the null check in onCreateView keeps the list, adapter and
     * listeners from being rebuilt when the view is recreated.
     */
    private BaseMainNoTitleContainerView containerView1;
    /**
     * Set by the one-argument onCreateView so lazyLoad can run only after the layout exists.
     */
    private boolean isPrepared;
    private View view;
    private ArrayList<MciHvVillageList> villageList = new ArrayList<MciHvVillageList>();
    private MyVillageListViewAdapter mAdapter;
    /**
     * Column index from the activity's tab position: 0 or 1, and also the suffix of every cache
     * key below.
     */
    private int fromType = 0;
    private String keyword = "";
    private float lon = 0;
    private float lat = 0;
    private PullToRefreshListView mListView;
    private ImageView mImg;
    /**
     * One-based page number sent to the server; page++ on pull-up is undone in onFailed if that
     * request fails.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Running count of rows believed loaded, starting at one page of 20; compared with pageCount
     * to decide whether more pages exist.
     */
    private int pageAddSize = 20;
    /**
     * Total row count reported by the server in the response message, or read back from the cache.
     */
    private int pageCount = 0;
    /**
     * Guards pull-down so a second pull while a request is running does not send another one.
     */
    private boolean isLoading = false;
    /**
     * True while the current request is a pull-up for the next page, so onSuccess appends rather
     * than replaces.
     */
    private boolean isLoadMore = false;

    private static final int LOAD_MORE_DATA_NOMORE = 2;// 无更多数据
    /**
     * Runs on the main looper so the list can be touched safely even if the message is posted from
     * another thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_MORE_DATA_NOMORE:
                    ToastUtils.showMessage("没有更多数据了");
                    isLoading = false;
                    // Calling setRefreshing and then onRefreshComplete ends the pull-up animation
                    // that the list started for the gesture.
                    mListView.setRefreshing();
                    mListView.onRefreshComplete();
                    isLoadMore = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called from the inflating onCreateView below, before initView and lazyLoad, so lazyLoad sees
     * isPrepared as true.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {

        isPrepared = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (containerView1 == null) {
            containerView1 = new BaseMainNoTitleContainerView(mContext, this);
            view = inflater.inflate(R.layout.country_special_village_fragment_layout, null);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerView1.getContentLayout().addView(view, params);
            onCreateView(savedInstanceState);
            initView();
            // lazyLoad still returns early here unless the fragment is already visible.
            lazyLoad();
        }
        // Runs on every view creation, even when the view is reused, so the search broadcast is
        // handled from the first page build on.
        registerReceiver(CulturalHallIntentFilter.culturalHall_search);
        return containerView1;
    }

    private void doRequest(){


        getCharacteristicVillageList(fromType);

    }

    /**
     * Only stores the values; nothing is requested until lazyLoad, a pull or a search broadcast
     * calls doRequest.
     */
    public void setColumnId(int type,String keyWord) {
        fromType = type;
        keyword = keyWord;

    }



    /**
     * 特色村庄列表
     *
     * @param type
     */
    private void getCharacteristicVillageList(int type) {

        // Maps the column index to the server's type code: index 0 gives tp 2 and index 1 gives tp
        // 1. For example, type 1 makes type plus one equal 2, so tp is 1. Any other index leaves
        // tp at 0.
        int tp = 0;
        switch (type + 1) {
            case 2:
                tp = 1;
                break;
            case 1:
                tp = 2;
                break;
            default:
                break;
        }

        // The last stored location is sent with every request; it defaults to 0,0 when nothing has
        // been stored.
        lon = SharedPreferencesUtil.getfloatValueByKey("aMapLocationX", 0);
        lat = SharedPreferencesUtil.getfloatValueByKey("aMapLocationY", 0);


        // Order must match the parameter names in paraGetHvCharacteristicVillageList, since the
        // body is built by position.
        Object[] values = new Object[]{
                tp,
                keyword,
                lon,
                lat,
                page,
                pageSize
        };
        String method = RequestHelper.appendNewApiUrl("Village/GetHvCharacteristicVillageList");
        String Authorization= SharedPreferencesUtil.getStringValueByKey("Token","");
        String postBody = RequestHelper.getJsonParamByObject(VillageWebParam.paraGetHvCharacteristicVillageList, values);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(method, postBody,Authorization, MciResult.class, mWebService, mWebService);
        // onSuccess and onFailed match this action name as mTag, so the two strings must stay
        // identical.
        mRequest.setActionName("Village/GetHvCharacteristicVillageList");
        mRequest.doRequest();

    }

    private void initView() {

        mAdapter = new MyVillageListViewAdapter(mContext, villageList,"specialVillageFragment");
        mImg = (ImageView) view.findViewById(R.id.no_data);
        mListView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
        mListView.setAdapter(mAdapter);
        // Mode BOTH enables pull-down for a reload and pull-up for the next page, routed to the
        // two OnRefreshListener2 callbacks at the end of this class.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);

        // Shows the last pull-down time, stored under the same key that getTimeText receives in
        // onPullDownToRefresh.
        String updateTime = SharedPreferencesUtil.getStringValueByKey("specialVillage_fragment_updateTime", "");
        if (!TextUtils.isEmpty(updateTime)) {
            mListView.getLoadingLayoutProxy(true, false)
                    .setLastUpdatedLabel("上次刷新时间:" + updateTime);
        } else {
            setTextLabel(mListView, true, false, "");
        }

        setTextLabel(mListView, false, true, "");

    }


    @Override
    public void onSuccess(String mTag, MciResult response) {

        if (mTag.equals("Village/GetHvCharacteristicVillageList")) {

            if (response.getContent() != null) {
                mImg.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                Type type = new TypeToken<List<MciHvVillageList>>() {
                }.getType();
                // Decodes the response content into a list of MciHvVillageList before it is cast
                // below.
                RequestHelper.pharseZipResult(response, type);
                villageList = (ArrayList<MciHvVillageList>) response.getContent();

                if (!TextUtils.isEmpty(response.getMsg())) {
                    // The server puts the total row count in the message field; a non-numeric
                    // message would make parseInt throw.
                    pageCount = Integer.parseInt(response.getMsg());
                    SharedPreferencesUtil.setIntValueByKey("SVmianpageCount_" + fromType, pageCount);
                }
                // Load-more path. Example with pageCount 45: after page 1, pageAddSize is 20. Page
                // 2 succeeds with 20 rows, and since 20 is below 45, pageAddSize becomes 40. Page
                // 3 succeeds with 5 rows and pageAddSize becomes 45, so the tip below switches to
                // NOMORE.
                if (isLoadMore) {
                    if (pageAddSize >= pageCount) {
                        ToastUtils.showMessage("没有更多数据了");
                    } else {
                        pageAddSize += villageList.size();
                    }
                    if (response.getContent() != null) {
                        mAdapter.addList(villageList);
                    }
                } else {
                    // Reload path. The adapter gets the new list and the keyword, so the list is
                    // replaced rather than appended.
                    if (villageList != null && villageList.size() > 0) {
                        mAdapter.notifyDataSetChanged(villageList, keyword);
                    } else {
                        villageList.clear();
                        mAdapter.notifyDataSetChanged(villageList, keyword);
                    }
                    // Only unfiltered results are cached, so a search never overwrites the list
                    // that lazyLoad restores for this column.
                    if (StringUtils.isEmpty(keyword)) {
                        SharedPreferencesUtil.setStringValueByKey("SVmian_" + fromType, JsonUtil.toJson(villageList));
                        //记录全部列表的创建时间，下次加载时，判断此时间是否超过十分钟，如果超过十分钟需要重新加载
                        SharedPreferencesUtil.setLongValueByKey("SVmiantime_" + fromType, System.currentTimeMillis());
                    }
                }

            } else {//未获取数据
                mImg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                villageList.clear();
                mAdapter.notifyDataSetChanged();
            }
            isLoading = false;
            mListView.onRefreshComplete();

            // With the default pageAddSize of 20, a total of 20 or fewer marks the list as
            // complete after the first page.
            if (pageAddSize >= pageCount) {
                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
            } else {
                mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
            }

        }
        // Runs for every tag, not only this endpoint, so the progress bar and dialog are always
        // cleared.
        dimissDialog();
        containerView1.setProgressBarVisible(false);
        containerView1.setContentLayoutVisible(true);

    }

    @Override
    public void onFailed(String mTag, String errorMsg) {

        if (mTag.equals("Village/GetHvCharacteristicVillageList")) {
            if (!TextUtils.isEmpty(errorMsg))
                ToastUtils.showMessage(errorMsg);

            mImg.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if (isLoadMore) {
                // Rolls back the page++ from onPullUpToRefresh so the next pull-up asks for the
                // same page again.
                page--;
            }

        }

        isLoading = false;
        mListView.onRefreshComplete();
        mListView.showProgressBar(false);
        dimissDialog();
        containerView1.setProgressBarVisible(false);
        containerView1.setContentLayoutVisible(true);
    }



    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (intent.getAction().equals(
                CulturalHallIntentFilter.culturalHall_search[1])) {
            // A new keyword restarts from page one with the default pageAddSize and in replace
            // mode, so the results replace the shown list.
            keyword = intent.getStringExtra("keyword");
            page = 1;
            pageAddSize = 20;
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

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || containerView1 == null) {
            return;
        }
        // ltime is 0 when nothing is cached, which should make the age exceed ten minutes and
        // force a request.
        long ltime = SharedPreferencesUtil.getLongValueByKey("SVmiantime_" + fromType, 0);
        long currentTimeMillis = System.currentTimeMillis();
        long compare = DateUtil.compareDate(currentTimeMillis, ltime);
        // Ten minutes is 600000 ms; a list cached 9 minutes ago is shown without a request, and
        // one cached 11 minutes ago is fetched again.
        if (compare < 10 * 60 * 1000) {   //记录列表创建时间小于十分钟直接取缓存数据，否则需要请求接口数据
            if (StringUtils.isEmpty(keyword)) {
                String json = SharedPreferencesUtil.getStringValueByKey("SVmian_" + fromType, "");
                pageCount = SharedPreferencesUtil.getIntValueByKey("SVmianpageCount_" + fromType, 0);
                if (!StringUtils.isEmpty(json)) {
                    Type type = new TypeToken<List<MciHvVillageList>>() {
                    }.getType();
                    villageList = (ArrayList<MciHvVillageList>) JsonUtil.json2Any(json, type);
                    if (villageList != null && villageList.size() > 0) {
                        mAdapter.notifyDataSetChanged(villageList, keyword);
                        // With the cached data, fewer rows than a page means no later page exists;
                        // for example 12 of 20 gives NOMORE.
                        if (villageList.size() < pageSize) {
                            mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
                        } else {
                            mListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                        }
                    }
                    mImg.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    containerView1.setProgressBarVisible(false);
                    containerView1.setContentLayoutVisible(true);
                } else {
                    doRequest();
                }
            } else {
                doRequest();
            }
        } else {
            doRequest();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset paging to page one before doRequest so the request asks for the first page.
        if (!isLoading) {
            getTimeText("specialVillage_fragment_updateTime");
            isLoading = true;
            page = 1;
            pageSize = 20;
            pageAddSize = 20;
            doRequest();
            // isLoadMore is cleared after doRequest is called, which is still before the
            // asynchronous response reaches onSuccess.
            isLoadMore = false;
            mListView.setRefreshing();

        } else {
            mListView.setRefreshing();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        setTextLabel(mListView, false, true, "");
        // Uses the counts from the last response: with pageAddSize 40 and pageCount 40, no request
        // is sent and the handler shows the no-more message.
        if (pageAddSize >= pageCount) {
            sendEmptyMessage(mHandler, LOAD_MORE_DATA_NOMORE);
        } else {
            LogUtil.d("pageCount", "else");
            page++;
            isLoadMore = true;
            doRequest();
            mListView.showProgressBar(true);
        }
    }
}
