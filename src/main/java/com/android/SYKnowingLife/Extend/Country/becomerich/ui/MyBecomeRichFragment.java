/*
 * Shows one of two paged server lists in a pull-to-refresh list. The choice comes from fromType,
 * which is read from the "fragmentTag" argument: 0 loads the rich-quick list into mAdapter, and 1
 * loads the comment list into cAdapter. onCreateView builds the views and sends the first request.
 * After that, pull-down and pull-up gestures set isRefresh and page and call refreshData again.
 * Replies arrive in onSuccess or onFailed, which fill or extend the matching backing list and
 * clear isLoading. That flag, page and isRefresh are the state that links gesture, request and
 * reply.
 */
package com.android.SYKnowingLife.Extend.Country.becomerich.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase.Mode;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView.LoadMoreType;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvMyCommentRichQuickList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvRichQuickList;
import com.android.SYKnowingLife.Extend.Country.becomerich.adapter.BecomeRich_Main_List_Adapter;
import com.android.SYKnowingLife.Extend.Country.becomerich.adapter.BecomeRich_MyComment_List_Adapter;
import com.android.SYKnowingLife.Extend.Country.becomerich.webentry.BecomeRichWebParam;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyBecomeRichFragment extends BaseFragment implements
        OnRefreshListener2<ListView> {

    private View view;
    private PullToRefreshListView mListView;
    private ImageView mIvNoData;
    /**
     * 1-based page number sent with each request. It is reset to 1 on pull-down and incremented on
     * pull-up. onFailed steps it back when a load-more fails.
     */
    private int page = 1;
    /**
     * Page size sent to the server, and also the end-of-list threshold: a refresh that returns
     * fewer than 10 items, say 7, shows the no-more tip.
     */
    private int PageSize = 10;
    private List<MciHvRichQuickList> data;
    private BecomeRich_Main_List_Adapter mAdapter;
    /**
     * 0 selects the rich-quick list and its adapter, and 1 the comment list. It is set by
     * setColumnId, overwritten from the arguments in onCreateView, and read by initView and
     * refreshData.
     */
    private int fromType = 0;
    public boolean ismFirstGet = true;
    /**
     * Set when a request is sent and cleared when onSuccess handles one of its two known tags or
     * when onFailed runs. The gestures and get methods do nothing while it is set, so only one
     * page request is in flight at a time.
     */
    private boolean isLoading = false;
    /**
     * Tells onSuccess whether to replace the rows (first load or pull-down) or append to them
     * (pull-up). It also decides whether onFailed rolls page back.
     */
    private boolean isRefresh = true;
    /**
     * 是否已被加载到Activity内，如ViewPager的情况，需要区别两个函数
     */
    private boolean isPrepared = false;
    /**
     * 是否是首次加载
     */
    private boolean isFirst = true;

    private List<MciHvMyCommentRichQuickList> mBasicList;
    private BecomeRich_MyComment_List_Adapter cAdapter;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // The argument overrides any value given through setColumnId. When the key is absent, the
        // current fromType is kept.
        if (getArguments() != null)
            fromType = getArguments().getInt("fragmentTag", fromType);
        view = loadContentView(R.layout.country_special_village_fragment_layout);
        setTitleBarVisible(false);
        initView();
        // Runs after initView, so the list, the no-data image and the adapters that onSuccess
        // touches already exist.
        refreshData(fromType);
    }

    public void setColumnId(int type) {
        fromType = type;
    }

    private void initView() {
        data = new ArrayList<MciHvRichQuickList>();
        mAdapter = new BecomeRich_Main_List_Adapter(getActivity(), data);
        mBasicList = new ArrayList<MciHvMyCommentRichQuickList>();
        cAdapter = new BecomeRich_MyComment_List_Adapter(getActivity(), mBasicList);
        mIvNoData = (ImageView) view.findViewById(R.id.no_data);
        mListView = (PullToRefreshListView) view
                .findViewById(R.id.app_base_layout_listview);
        // Only one adapter is attached. Any fromType other than 0 or 1 leaves the list without an
        // adapter.
        if (fromType == 0)
            mListView.setAdapter(mAdapter);
        else if (fromType == 1)
            mListView.setAdapter(cAdapter);

        // BOTH enables pull-down for refresh and pull-up for load-more, which reach
        // onPullDownToRefresh and onPullUpToRefresh below.
        mListView.setMode(Mode.BOTH);
        mListView.setOnRefreshListener(this);

        // The header label shows the last refresh time stored under this key, the same key passed
        // to getTimeText on each pull-down.
        String updateTime = SharedPreferencesUtil.getStringValueByKey("culturalHall_main_updateTime", "");
        if (!TextUtils.isEmpty(updateTime)) {
            mListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + updateTime);
        } else {
            setTextLabel(mListView, true, false, "");
        }
        setTextLabel(mListView, false, true, "");


        // Marks the views as built, for the guard in lazyLoad.
        isPrepared = true;
    }


    /**
     * Branches on the fromType field, not on the type argument.
     */
    private void refreshData(int type) {
        if (fromType == 0)
            getList();
        else
            getMyCommentList();
    }

    private void getList() {
        if (!isLoading) {
            isLoading = true;
            // Bound in order to the names in BecomeRichWebParam.paraGetHvRichQuickList. Only page
            // and PageSize change between calls.
            Object[] values = {1, "", page, PageSize};
            String url = RequestHelper.appendNewApiUrl("GetRichQuick/GetHvRichQuickList");
            String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String postBody = RequestHelper.getJsonParamByObject(BecomeRichWebParam.paraGetHvRichQuickList, values);
            // mWebService is passed as both callbacks. The action name set next is the same string
            // onSuccess compares the tag against.
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<>(
                    url, postBody, Token, MciResult.class,
                    mWebService, mWebService);
            mRequest.setActionName("GetRichQuick/GetHvRichQuickList");
            mRequest.doRequest();
        }
    }

    private void getMyCommentList() {
        if (!isLoading) {
            isLoading = true;
            // Unlike getList, the comment request carries only the page and the page size.
            Object[] values = {page, PageSize};
            String url = RequestHelper.appendNewApiUrl("GetRichQuick/GetHvMyCommentRichQuickList");
            String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String postBody = RequestHelper.getJsonParamByObject(BecomeRichWebParam.paraGetHvMyCommentRichQuickList, values);
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<>(
                    url, postBody, Token, MciResult.class,
                    mWebService, mWebService);
            mRequest.setActionName("GetRichQuick/GetHvMyCommentRichQuickList");
            mRequest.doRequest();
        }
    }

    /**
     * Handles both list replies in the same way, differing only in element type, backing list and
     * adapter. Whatever the tag, the shared tail ends the refresh animation and hides progress.
     */
    @Override
    public void onSuccess(String mTag, MciResult response) {
        if (mTag.equals("GetRichQuick/GetHvRichQuickList")) {
            Type zipType = new TypeToken<List<MciHvRichQuickList>>() {
            }.getType();
            // Null content hides the list only on a refresh. A null reply to a load-more leaves
            // the current rows in place.
            if (response.getContent() != null) {
                // After this call with the list type, the content is read back and cast to a list
                // of items.
                RequestHelper.pharseZipResult(response, zipType);
                List<MciHvRichQuickList> mFinanceList = (List<MciHvRichQuickList>) response.getContent();
                mIvNoData.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // A refresh replaces all rows. For example, 10 items set MORE, 7 items set NOMORE,
                // and 0 items show the no-data image instead of the list.
                if (isRefresh) {
                    data.clear();
                    if (mFinanceList != null && mFinanceList.size() > 0) {
                        data.addAll(mFinanceList);
                        mAdapter.notifyDataSetChanged();
                        if (mFinanceList.size() < PageSize)
                            mListView.setLoadMoreTips(LoadMoreType.NOMORE);
                        else
                            mListView.setLoadMoreTips(LoadMoreType.MORE);
                    } else {
                        mAdapter.notifyDataSetChanged();
                        mIvNoData.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    // Load-more appends. Any non-empty page keeps MORE even if it is shorter than
                    // PageSize, so the end is only reached by a later empty page.
                    if (mFinanceList != null && mFinanceList.size() > 0) {
                        data.addAll(mFinanceList);
                        mAdapter.notifyDataSetChanged();
                        mListView.setLoadMoreTips(LoadMoreType.MORE);
                    } else {
                        ToastUtils.showMessage("没有更多");
                        mListView.setLoadMoreTips(LoadMoreType.NOMORE);
                    }
                }
            } else {
                if (isRefresh) {
                    mIvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
            // isLoading is cleared here and in the comment branch, not in the shared tail below.
            isLoading = false;
        } else if (mTag.equals("GetRichQuick/GetHvMyCommentRichQuickList")) {
            Type zipType = new TypeToken<List<MciHvMyCommentRichQuickList>>() {
            }.getType();
            if (response.getContent() != null) {
                RequestHelper.pharseZipResult(response, zipType);
                List<MciHvMyCommentRichQuickList> mFinanceList = (List<MciHvMyCommentRichQuickList>) response.getContent();
                mIvNoData.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                if (isRefresh) {
                    mBasicList.clear();
                    if (mFinanceList != null && mFinanceList.size() > 0) {
                        mBasicList.addAll(mFinanceList);
                        cAdapter.notifyDataSetChanged();
                        if (mFinanceList.size() < PageSize)
                            mListView.setLoadMoreTips(LoadMoreType.NOMORE);
                        else
                            mListView.setLoadMoreTips(LoadMoreType.MORE);
                    } else {
                        cAdapter.notifyDataSetChanged();
                        mIvNoData.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    if (mFinanceList != null && mFinanceList.size() > 0) {
                        mBasicList.addAll(mFinanceList);
                        cAdapter.notifyDataSetChanged();
                        mListView.setLoadMoreTips(LoadMoreType.MORE);
                    } else {
                        ToastUtils.showMessage("没有更多");
                        mListView.setLoadMoreTips(LoadMoreType.NOMORE);
                    }
                }
            } else {
                if (isRefresh) {
                    mIvNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
            isLoading = false;
        }
        isFirst = false;
        dimissDialog();
        mListView.onRefreshComplete();
        setProgressBarVisible(false);
        setContentLayoutVisible(true);
    }


    @Override
    public void onFailed(String mTag, String errorMsg) {
        if (errorMsg != null)
            ToastUtils.showMessage(errorMsg);
        // A failed load-more undoes the page++ from onPullUpToRefresh, e.g. page 3 goes back to 2,
        // so the next pull-up asks for the same page. A failed refresh keeps page at 1.
        if (!isRefresh && page > 1)
            page--;
        isFirst = false;
        dimissDialog();
        isLoading = false;
        mListView.onRefreshComplete();
        mListView.showProgressBar(false);
        setProgressBarVisible(false);
        setContentLayoutVisible(true);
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
        // Returns until initView has run and the fragment is visible. Nothing is loaded here; the
        // first request comes from onCreateView.
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while a request is pending, so page and isRefresh cannot change under a reply
        // that is still in flight.
        if (!isLoading) {
            getTimeText("culturalHall_main_updateTime");
            isRefresh = true;
            page = 1;
            // page is reset before the request, so the first page is fetched and onSuccess clears
            // the old rows.
            refreshData(fromType);
            mListView.setRefreshing();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            setTextLabel(mListView, false, true, "");
            isRefresh = false;
            // Advanced before the request is sent. onFailed steps it back if the request fails.
            page++;
            refreshData(fromType);
            mListView.setRefreshing();
            mListView.showProgressBar(true);
        }
    }


}
