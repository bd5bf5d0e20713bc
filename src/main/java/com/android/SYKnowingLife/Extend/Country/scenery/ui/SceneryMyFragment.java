/*
 * Shows a paged, pull-to-refresh staggered list of scenery entries fetched from the
 * "Scenery/GetHvSceneryList" endpoint. At creation it inflates the layout, makes itself the list's
 * pull listener and sends the first request. The list's refresh and load-more callbacks reset or
 * advance the shared page counter, then call refreshData. refreshData maps fromType to a request
 * type and calls getData. Results arrive in onSuccess or onFailed, which replace or extend rList,
 * update isHasData and clear isLoading so the next request can go out.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvSceneryList;
import com.android.SYKnowingLife.Extend.Country.scenery.WebEntity.SceneryWebParams;
import com.android.SYKnowingLife.Extend.Country.scenery.adapter.StaggeredAdapter;
import com.android.SYKnowingLife.Extend.Country.scenery.view.PullWallFallList;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Package com.android.SYKnowingLife.Extend.Country.scenery.ui
 * @Description: (我的景观)
 */
public class SceneryMyFragment extends BaseFragment implements PullWallFallList.IXListViewListener {

    private View view;
    private PullWallFallList mAdapterView = null;
    private StaggeredAdapter mAdapter = null;

    /**
     * When true, the next successful page replaces the list contents. When false, the page is
     * appended to the list.
     */
    private boolean isRefresh = true;
    /**
     * Cleared once a page returns fewer than size items or none. After that, load-more is closed
     * and pull-up is disabled.
     */
    private boolean isHasData = true;
    /**
     * One-based page number sent in the request along with size. It is reset to 1 on refresh and
     * incremented on load-more.
     */
    private int page = 1;
    private int size = 10;
    /**
     * refreshData maps 0, 1 and 2 to request types 1, 2 and 3. Any other value falls back to type
     * 1.
     */
    private int fromType = 0;
    /**
     * Lets only one request run at a time. It is cleared when onSuccess or onFailed handles this
     * endpoint's tag.
     */
    private boolean isLoading = false;
    /**
     * Backing list shared with mAdapter and created on the first successful response. It is
     * changed in place, so notifyDataSetChanged picks up the new contents.
     */
    private List<MciHvSceneryList> rList;

    /**
     * Used only to delay the refresh and load-more work by 2000 ms.
     */
    private Handler mHandler = new Handler() {
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        view = loadContentView(R.layout.scenery_list);
        setTitleBarVisible(false);
        initView();
        // The first load uses whatever fromType holds here, so setColumnId affects it only if
        // called before this runs.
        refreshData(fromType);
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

    }

    private void initView() {
        ImageView emptyImageView = (ImageView) view.findViewById(R.id.scenery_my_empty);
        mAdapterView = (PullWallFallList) view.findViewById(R.id.scenery_my_list);
        mAdapterView.setPullLoadEnable(true);
        mAdapterView.setXListViewListener(this);
        mAdapterView.setEmptyView(emptyImageView);
    }

    public void setColumnId(int type) {
        this.fromType = type;
    }

    /**
     * Example: fromType 1 gives type 2, which is passed to getData.
     */
    private void refreshData(int fromType) {
        int type = 1;
        if (fromType == 0) {
            type = 1;
        } else if (fromType == 1) {
            type = 2;
        } else if (fromType == 2) {
            type = 3;
        }
        getData(type);
    }

    /**
     * 按类型分页获取景观列表
     */
    private void getData(int type) {
        // While a request is in flight, the call is dropped and no request is sent.
        if (!isLoading) {
            isLoading = true;
            NewApiRequestHelper<MciResult> mRequest = null;

            // Slot 1 is never set, so it stays null.
            Object[] values = new Object[4];
            values[0] = type;
            values[2] = page;
            values[3] = size;

            String strUrl = RequestHelper.appendNewApiUrl("Scenery/GetHvSceneryList");
            // Stored token, or an empty string if none is saved, sent as the auth value.
            String auth = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String paramValue = RequestHelper.getJsonParamByObject(SceneryWebParams.paraGetHvSceneryList, values);
            mRequest = new NewApiRequestHelper<MciResult>(strUrl, paramValue, auth, MciResult.class, mWebService, mWebService);
            // onSuccess and onFailed compare mTag against this same string.
            mRequest.setActionName("Scenery/GetHvSceneryList");
            mRequest.doRequest();
        }
    }

    /*请求成功返回*/
    @Override
    public void onSuccess(String mTag, MciResult response) {
        if (mTag.equals("Scenery/GetHvSceneryList")) {
            dimissDialog();
            TypeToken<List<MciHvSceneryList>> mApProvinceList = new TypeToken<List<MciHvSceneryList>>() {
            };
            Type type = mApProvinceList.getType();
            // If the content is null, the list is left as is, but isLoading is still cleared and
            // onLoad still runs.
            if (response.getContent() != null) {
                RequestHelper.pharseZipResult(response, type);
                // The content is read back after pharseZipResult is called with the list type,
                // then cast to the item list.
                List<MciHvSceneryList> mList = (List<MciHvSceneryList>) response.getContent();

                // The adapter and rList are created once and reused for all later pages.
                if (mAdapter == null) {
                    rList = new ArrayList<MciHvSceneryList>();
                    mAdapter = new StaggeredAdapter(getActivity(), rList, false);
                    mAdapterView.setAdapter(mAdapter);
                }
                if (isRefresh) {
                    if (mList != null && mList.size() > 0) {
                        mAdapterView.setFootViewVisiable(true);
                        rList.clear();
                        rList.addAll(mList);
                        mAdapter.notifyDataSetChanged();
                        // Example: with size 10, a page of 7 items clears isHasData, so onLoad
                        // closes load-more.
                        if (mList.size() < size) {
                            isHasData = false;
                        }
                    } else {
                        rList.clear();
                        mAdapterView.setFootViewVisiable(false);
                        mAdapter.notifyDataSetChanged();
                        isHasData = false;
                    }
                } else {
                    if (mList != null && mList.size() > 0) {
                        rList.addAll(mList);
                        mAdapter.notifyDataSetChanged();
                        if (mList.size() < size) {
                            isHasData = false;
                        }
                    } else {
                        // An empty page during load-more ends paging and shows a "no more" toast.
                        isHasData = false;
                        ToastUtils.showMessage("没有更多");
                    }
                }
            }
            isLoading = false;
            onLoad();
        }
        setProgressBarVisible(false);
        setContentLayoutVisible(true);
    }

    @Override
    public void onFailed(String mTag, String message) {
        if (mTag.equals("Scenery/GetHvSceneryList")) {
            dimissDialog();
            mAdapterView.stopRefresh(isHasData);
            mAdapterView.stopLoadMore(isHasData);
            if (!isHasData) {
                mAdapterView.closeLoadMore();
                mAdapterView.setPullLoadEnable(false);
            }
            isLoading = false;
            // A failed load-more rolls the page back. Example: page 3 fails, page returns to 2,
            // and the next load-more asks for page 3 again.
            if (!isRefresh) {
                page = page - 1;
            }
        }
        // This toast is shown for any tag whenever a message is present.
        if (message != null)
            ToastUtils.showMessage(message);

        setProgressBarVisible(false);
        setContentLayoutVisible(true);
    }


    @Override
    public void onRefresh() {
        // The state reset runs inside the delayed task, together with the request, not at the
        // moment of the pull.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                isHasData = true;
                page = 1;
                mAdapterView.setPullLoadEnable(true);
                refreshData(fromType);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // While a request is running, this skips the page increment, so no page number is
                // lost.
                if (isLoading) {
                    return;
                }
                isRefresh = false;
                page = page + 1;
                refreshData(fromType);
            }
        }, 2000);
    }

    /**
     * Ends the pull indicators. It closes load-more and disables pull-up once no more data
     * remains; otherwise it just stops the load-more spinner. It then stamps the current local
     * time as the refresh time.
     */
    private void onLoad() {
        mAdapterView.stopRefresh(isHasData);
        if (!isHasData) {
            mAdapterView.closeLoadMore();
            mAdapterView.setPullLoadEnable(false);
        } else {
            mAdapterView.stopLoadMore(isHasData);
        }
        mAdapterView.setRefreshTime(new Date().toLocaleString());
    }

}
