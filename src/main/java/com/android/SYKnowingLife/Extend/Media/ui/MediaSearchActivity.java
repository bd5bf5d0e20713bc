/*
 * Searches notices by keyword across the media sites stored on the device and shows the results as
 * a paged pull-to-refresh list. onCreate reads the site codes once from MediaDBOperation; typing
 * stores the keyword and switches the right-hand label between cancel and search. Tapping search
 * or pulling down sends page 1 with isLoading set, and pulling up sends the next page with
 * isLoading cleared. onSuccess and onFailed only post messages to mHandler, which replaces the
 * rows for a fresh search or appends them for a page, sets the load-more tip, and undoes the page
 * step when a page fails.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.ClearEditText;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Media.Adapter.MediaNoticeSearchAdapter;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaWebParam;
import com.android.SYKnowingLife.Extend.Media.DataBase.MediaDBOperation;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaNoticeRow;
import com.android.SYKnowingLife.Extend.Media.WebEntity.MciMediaSite;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MediaSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private ImageButton btnBack;
    private TextView tvCancle, tvPrompt;
    private PullToRefreshListView refreshListView;
    /**
     * True while a page-1 search is pending: its results replace the list. False means results are
     * appended as a further page.
     */
    private boolean isLoading = false;
    /**
     * key holds the latest non-empty text in the search box, and clearing the box does not reset
     * it. innerCode is the first value in every request.
     */
    private String key, innerCode;
    /**
     * This one list object is cleared and refilled in place by the handler rather than swapped for
     * a new list.
     */
    private List<MciMediaNoticeRow> mediaNoticeRow = new ArrayList<MciMediaNoticeRow>();
    private MediaNoticeSearchAdapter mAdapter;

    /**
     * pageSize is sent with each request, and pageAddSize is the full-page size: a reply of 13
     * rows is below 20, so NO_DATA marks the end, while 20 rows leaves more to load.
     */
    private int pageSize = 20, page = 1, pageAddSize = 20;
    private List<String> scodes;
    /**
     * The handler codes are 3 here, and PASS_SUCCESS 2 and PASS_FAIL 12 below, so the three are
     * distinct.
     */
    private final static int NO_DATA = 3;
    private ImageView ivNoData;
    private ClearEditText etSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_search_layout);
        initView();
        // When the query returns null, scodes stays null and is sent as null in every request.
        List<MciMediaSite> mediaSite = MediaDBOperation.getMediaSite(null,0);

        if(mediaSite != null) {
            scodes = new ArrayList<String>();
            for (MciMediaSite m : mediaSite) {
                scodes.add(m.getFSCode());
            }
        }
        innerCode = "1911";
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.media_search_back);
        etSearch = (ClearEditText)findViewById(R.id.media_search_find_et);
        tvCancle = (TextView) findViewById(R.id.media_search_cancle);
        ivNoData = (ImageView) findViewById(R.id.no_data);
        refreshListView = (PullToRefreshListView) findViewById(R.id.media_search_listview);
        tvPrompt = (TextView) findViewById(R.id.media_search_prompt);
        // BOTH enables pull-down, which repeats the search from page 1, and pull-up, which loads
        // the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
//		// 下拉刷新
        String updateTime = SharedPreferencesUtil.getStringValueByKey(
                "media_notice_search_updateTime", "");
        // The header shows the time that getTimeText saved under this key on an earlier pull-down,
        // or generic labels when none was saved.
        if (!"".equals(updateTime) && !TextUtils.isEmpty(updateTime)) {
            refreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:"+ updateTime);
        } else {
            setTextLabel(refreshListView, true, false, "");
        }
//		// 上拉加载更多
        setTextLabel(refreshListView, false, true, "");

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // key is still null here; every later list update passes the adapter the current key.
        mAdapter = new MediaNoticeSearchAdapter(this, mediaNoticeRow, key);
        refreshListView.setAdapter(mAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Text that is not empty turns the label into search and records it as key.
                // Emptying the box shows the prompt and empties the list shown right away.
                if (!etSearch.getText().toString().isEmpty()) {
                    tvCancle.setText("搜索");
                    key = etSearch.getText().toString();
                    tvPrompt.setVisibility(View.GONE);
                } else {
                    tvCancle.setText("取消");
                    tvPrompt.setVisibility(View.VISIBLE);
                    mediaNoticeRow.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // trim makes whitespace-only text close the page, although onTextChanged labelled
                // the button as search for it.
                if (etSearch.getText().toString().trim().isEmpty()) {
                    finish();
                } else {
                    InputMethodManager immm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // With HIDE_NOT_ALWAYS this toggles the soft keyboard, which hides it while it
                    // is showing.
                    immm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Resetting to page 1 with isLoading set makes the handler replace the old
                    // results instead of appending to them.
                    page = 1;
                    pageSize = 20;
                    isLoading = true;
                    PostNoticeSearch();
                }
            }
        });
    }

    /**
     * 功能描述:获取搜索结果
     *
     */
    private void PostNoticeSearch() {
        showDialogByStr("请稍候...");
        // Values are matched by position to the names in MediaWebParam.paraPostNoticeSearch: inner
        // code, site codes, keyword, page size, page number. After two pull-ups, page is 3.
        Object[] paramValue = new Object[]{innerCode,scodes,key,pageSize,page};
        KLApplication.getInstance_2().doRequest(mContext, "PostNoticeSearch", MediaWebParam.paraPostNoticeSearch, paramValue, mWebService, mWebService);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down while a fresh search is pending sends nothing and only keeps the indicator
        // spinning.
        if (!isLoading) {
            getTimeText("media_notice_search_updateTime");
            isLoading = true;
            page = 1;
            pageSize = 20;
            PostNoticeSearch();
            refreshListView.setRefreshing();
        } else {
            refreshListView.setRefreshing();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        setTextLabel(refreshListView, false, true, "");
        // page is raised before sending. If this page fails, PASS_FAIL lowers it again, so a
        // failed page 2 leaves page at 1.
        page++;
        PostNoticeSearch();
        // Clearing isLoading marks the reply as a further page, so the handler appends it.
        isLoading = false;
        refreshListView.setRefreshing();
        refreshListView.showProgressBar(true);
    }


    /**
     * down picks the header labels and up picks the footer. The footer's last-updated text is
     * always empty, and the header's is "上次刷新时间" plus label only when label is not empty. Every
     * call here passes an empty label.
     */
    public static void setTextLabel(PullToRefreshListView listView, boolean down, boolean up, String label) {
        String s = "";
        if (!TextUtils.isEmpty(label)) {
            s = "上次刷新时间" + label;
        }
        listView.getLoadingLayoutProxy(down, up).setLastUpdatedLabel(!down ? "" : s);
        listView.getLoadingLayoutProxy(down, up).setPullLabel(down ? "放开即可刷新" : "放开即可加载");
        listView.getLoadingLayoutProxy(down, up).setRefreshingLabel(
                down ? "正在刷新..." : "正在加载");
        listView.getLoadingLayoutProxy(down, up).setReleaseLabel(
                down ? "放开即可刷新" : "放开即可加载");
    }

    @Override
    public String getTimeText(String updateTime) {
        // The current time is formatted with date and time, abbreviated, and saved under the given
        // key; initView reads it back as the header label on the next launch.
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_ALL);
        SharedPreferencesUtil.setStringValueByKey(updateTime, label);
        return label;
    }

    @Override
    protected void sendEmptyMessage(Handler mHandler, int msg) {
        mHandler.sendEmptyMessage(msg);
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

    private final int PASS_SUCCESS = 2, PASS_FAIL = 12;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage does its list and dialog work on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Marks the end of the results: closes the dialog, stops the indicator and sets
                // the footer tip to NOMORE.
                case NO_DATA:
                    dimissDialog();
                    refreshListView.onRefreshComplete();
                    refreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
                    refreshListView.onRefreshComplete();
                    break;
                // 媒体信息
                case PASS_SUCCESS:/** 成功 */
                    dimissDialog();
                    refreshListView.onRefreshComplete();
                    final List<MciMediaNoticeRow> specialAndNotice = (List<MciMediaNoticeRow>) msg.obj;
                    // A null or empty success list for a fresh search clears the rows; for a pull-up
                    // it changes neither the rows nor the load-more tip.
                    if (specialAndNotice != null && specialAndNotice.size() > 0) {
                        mAdapter.setmNoticeRowList(mediaNoticeRow, key);
                        if (isLoading) {
                            isLoading = false;
                            mediaNoticeRow.clear();
                            mediaNoticeRow.addAll(specialAndNotice);
                            mAdapter.setmNoticeRowList(mediaNoticeRow, key);

                            // A short page posts NO_DATA as a separate message, which the handler
                            // runs after this one; for example 7 rows gives NOMORE and 20 rows
                            // gives MORE.
                            if (pageAddSize > specialAndNotice.size()) {
                                MediaSearchActivity.this.sendEmptyMessage(mHandler, NO_DATA);
                            } else {
                                refreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                            }
                        } else {
                            // A further page goes through the adapter's addList instead of
                            // refilling mediaNoticeRow.
                            mAdapter.addList(specialAndNotice, key);
                            if (pageAddSize > specialAndNotice.size()) {
                                MediaSearchActivity.this.sendEmptyMessage(mHandler, NO_DATA);
                            } else {
                                refreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
                            }
                        }
                    } else if (isLoading) {
                        isLoading = false;
                        mediaNoticeRow.clear();
                        mAdapter.setmNoticeRowList(mediaNoticeRow, key);
                        refreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
                        showToast("没有找到符合条件的数据");
                    }
                    break;
                case PASS_FAIL: /** 失败 */
                    dimissDialog();
                    refreshListView.onRefreshComplete();
                    // This undoes the footer progress bar that onPullUpToRefresh turned on.
                    refreshListView.showProgressBar(false);
                    // Only a failed pull-up past page 1 rolls page back; a fresh search already
                    // sits at page 1.
                    if (!isLoading && page > 1) {
                        page--;
                    }
                    // The message is null when onSuccess got no response or content, or when
                    // onFailed was given no text.
                    String errorMsg = (String) msg.obj;
                    // A fresh search with no matching rows arrives here with no message: drop the
                    // previous search's rows.
                    if (isLoading && errorMsg == null) {
                        mediaNoticeRow.clear();
                        mAdapter.setmNoticeRowList(mediaNoticeRow, key);
                    }
                    // Every failure leaves the activity in append mode until the next search or
                    // pull-down.
                    isLoading = false;

                    if (errorMsg == null) {
                        showToast("没有找到符合条件的数据");
                    } else {
                        showToast(errorMsg);
                    }
                    break;
            }
        }
    };

    @Override
    public void onSuccess(String mTag, MciResult response) {
        // A missing response or empty content counts as a failure with no message, so the handler
        // shows the no-results toast and, for a fresh search, clears the old rows.
        if (response == null || response.getContent() == null) {
            Message msgContent = new Message();
            msgContent.what = PASS_FAIL;
            mHandler.sendMessage(msgContent);
        } else {
            // The reply is unpacked as a list of notice rows; the cast below relies on
            // pharseZipResult leaving that list in getContent.
            Type zipType = new TypeToken<List<MciMediaNoticeRow>>(){}.getType();
            RequestHelper.pharseZipResult(response, zipType);

            final List<MciMediaNoticeRow> specialAndNotice = (List<MciMediaNoticeRow>) response
                    .getContent();
            Message msgContent = new Message();
            msgContent.what = PASS_SUCCESS;
            msgContent.obj = specialAndNotice;
            mHandler.sendMessage(msgContent);
        }
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        Message msgContent = new Message();
        // obj stays null when there is no text, which makes the handler fall back to its default
        // no-results toast.
        if (errorMsg != null) {
            msgContent.obj = errorMsg;
        }
        msgContent.what = PASS_FAIL;
        mHandler.sendMessage(msgContent);
    }
}
