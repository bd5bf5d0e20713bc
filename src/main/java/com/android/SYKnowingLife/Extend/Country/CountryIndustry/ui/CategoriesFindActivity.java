/*
 * Shows a searchable, pull-to-refresh list of specialty items that a web API sends back in pages.
 * The list is filtered by two dropdown tabs, a sort toggle and a keyword box. onCreate sends two
 * requests: one for the item list and one for the category types that fill the middle tab. Every
 * filter change goes through reloadFirstPage, which resets paging and asks again for page 1 with
 * the current rid, tid, type and keyword fields. Responses come back in onSuccess or onFailed,
 * sorted by action name, and share the paging fields with the pull handlers.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.EvlaTix.Core.Widget.Table.ExpandTabView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.ClearEditText;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.Adapter.SpecialityAdapter;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.IndustryIntentFilter;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.IndustryWebParam;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.views.ViewLeft;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.views.ViewMiddle;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.McHvType;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvSpecialBase;
import com.android.SYKnowingLife.Extend.Main.ui.GetRegionDataTask;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Pull-down reloads page 1 through onPullDownToRefresh, and pull-up asks for the next page through
 * onPullUpToRefresh.
 */
public class CategoriesFindActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    //热度、附近
    private PullToRefreshListView mRefreshListView;
    private ExpandTabView expandTabView;
    private SpecialityAdapter mAdapter;
    private ViewLeft viewLeft;
    private ViewMiddle viewMiddle;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ToggleButton mToogleButton;
    private ImageView mNoDataImage;
    private List<McHvType> typeList = new ArrayList<McHvType>();
    /**
     * Message code that mHandler handles to end a pull-up when no further page remains.
     */
    private static final int LOAD_MORE_DATA_NOMORE = 2;
    /**
     * The only parameter of the types request, and nothing in this class reassigns it.
     */
    private String lastGetTime = "";
    /**
     * rid and tid are sent first and second in the list request, and onRefresh sets them together
     * from the tab selections.
     */
    private String rid = "";//请求用
    private String tid = "";//请求用
    /**
     * Sent third in the list request and set by the toggle: checked gives 1, unchecked gives 0.
     */
    private int type = 0;// 0 默认排序 1人气排序
    private String keyword = "";//关键字
    /**
     * One-based page index sent in the list request. reloadFirstPage resets it, pull-up increments
     * it, and a failed load-more decrements it.
     */
    private int page = 1;//页面索引
    private int pageSize = 20;//页面尺寸
    /**
     * Running count of rows loaded, checked against pageCount to decide whether more pages exist.
     * With pageCount 45, page 2 adds 20 (total 40), page 3 adds 5 (total 45), and the next pull-up
     * hits 45 >= 45 and stops.
     */
    private int pageAddSize = 20;
    /**
     * Total row count taken from the response message. It is 0 until the first list response, so a
     * pull-up before then takes the no-more branch, since 20 >= 0.
     */
    private int pageCount = 0;
    /**
     * Reassigned to each list response's items; the adapter holds the rows on screen.
     */
    private List<MciHvSpecialBase> specialList = new ArrayList<MciHvSpecialBase>();

    //搜索
    private ClearEditText mcetSearch;
    private TextView mtvCancel;
    /**
     * isLoading stops a second pull-down from starting another reload. isLoadMore tells onSuccess
     * whether to append the response or replace the list.
     */
    private boolean isLoading = false;
    private boolean isLoadMore = false;
    private LinearLayout mllsearch;

    /**
     * Bound to the main looper, so the toast and list-view calls run on the UI thread. It ends the
     * pull-up spinner and clears both loading flags.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case LOAD_MORE_DATA_NOMORE:
                    ToastUtils.showMessage("没有更多数据了");

                    isLoading = false;
                    mRefreshListView.setRefreshing();
                    mRefreshListView.onRefreshComplete();

                    isLoadMore = false;
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content stays hidden behind a progress bar until onSuccess or onFailed shows it.
        View conentView = this.loadContentView(R.layout.country_industry_categories_find_layout);
        setContentLayoutVisible(false);
        setProgressBarVisible(true);

        GetRegionDataTask task = new GetRegionDataTask(this);
        task.execute(new Integer[0]);

        // Both requests are sent here, and their results come back through onSuccess and onFailed,
        // keyed by action name.
        getSpecialList();
        getVillageSpecialList();

        initTitleBar();
        initView(conentView);
        initVaule();
        initListener();

        // Registers for the industry search broadcast, which handleReceiver handles.
        registerReceiver(IndustryIntentFilter.IndustrySearchActivity);
    }

    private void initTitleBar() {
        showTitleBar(true, true, false);
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        setTitleBarText("", "一村一品", "");
        setTitleBarVisible(true);

    }

    private void initView(View conentView) {
        expandTabView = (ExpandTabView) conentView.findViewById(R.id.categories_find_etv);
        mToogleButton = (ToggleButton) conentView.findViewById(R.id.categories_find_toggle_button);
        mNoDataImage = (ImageView) findViewById(R.id.no_data);
        mNoDataImage.setVisibility(View.GONE);

        mRefreshListView = (PullToRefreshListView) findViewById(R.id.app_base_layout_listview);
        mAdapter = new SpecialityAdapter(this, specialList, 1);
        mRefreshListView.setAdapter(mAdapter);
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(this);

        // Same key that onPullDownToRefresh passes to getTimeText; when it is empty, the pull-down
        // label is cleared instead.
        String updateTime = SharedPreferencesUtil.getStringValueByKey("categories_find_updateTime", "");

        if (!TextUtils.isEmpty(updateTime)) {
            mRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + updateTime);
        } else {
            setTextLabel(mRefreshListView, true, false, "");
        }
        // The pull-up label is always cleared.
        setTextLabel(mRefreshListView, false, true, "");

        mllsearch = (LinearLayout) conentView.findViewById(R.id.recommend_search_layout);
        mllsearch.setOnClickListener(this);

        mcetSearch = (ClearEditText) conentView.findViewById(R.id.media_search_find_et);
        mtvCancel = (TextView) conentView.findViewById(R.id.media_search_cancle);
        mtvCancel.setOnClickListener(this);

        //edittext搜索框监听
        mcetSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //关键字查询
                keyword = mcetSearch.getText().toString();
                reloadFirstPage();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //搜索回车处理
        mcetSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The search key or Enter also reloads and hides the keyboard. Returning true consumes
        // only those events.
        mcetSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isFlag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {//搜索请求回车
                    //关键字查询
                    keyword = mcetSearch.getText().toString();
                    reloadFirstPage();
                    HideInputToken(mcetSearch);
                    isFlag = true;
                }
                return isFlag;
            }
        });
        viewLeft = new ViewLeft(this);
        // Built with the current typeList, which is replaced after creation; the types response
        // later fills the view through getData.
        viewMiddle = new ViewMiddle(this, typeList);
        // Switching sort order updates the label, sets type and reloads from page 1.
        mToogleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mToogleButton.setText(isChecked ? "人气排序    " : "默认排序    ");
                type = isChecked ? 1 : 0;
                reloadFirstPage();
            }

        });


    }

    private void initVaule() {
        // The order here sets the tab positions that getPositon returns: 0 for viewLeft and 1 for
        // viewMiddle. The label list must follow the same order.
        mViewArray.add(viewLeft);
        mViewArray.add(viewMiddle);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("距离");
        mTextArray.add("区域");
        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setTitle(viewLeft.getShowText(), 0);
        expandTabView.setTitle(viewMiddle.getShowText(), 1);
    }

    private void getSpecialList() {
        // The order of values must match IndustryWebParam.paraGetHvSpecialList. The action name
        // set below is the tag that onSuccess and onFailed compare against.
        Object[] paramValues = new Object[]{rid, tid, type, keyword, page, pageSize, "CYKX"};
        String url = RequestHelper.appendNewApiUrl("Product/GetHvSpecialList");
        String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
        String body = RequestHelper.getJsonParamByObject(IndustryWebParam.paraGetHvSpecialList, paramValues);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, body, token, MciResult.class, mWebService, mWebService);
        mRequest.setActionName("Product/GetHvSpecialList");
        mRequest.doRequest();
    }

    /**
     * Resetting isLoadMore and pageAddSize makes the next list response replace the adapter
     * contents rather than append to them.
     */
    private void reloadFirstPage() {
        page = 1;
        pageAddSize = 20;
        isLoadMore = false;
        getSpecialList();
    }

    private void getVillageSpecialList() {
        Object[] paramValues = new Object[]{lastGetTime};
        String url = RequestHelper.appendNewApiUrl("Public/GetHvSpecialTypes");
        String token = SharedPreferencesUtil.getStringValueByKey("Token", "");
        String body = RequestHelper.getJsonParamByObject(IndustryWebParam.paraGetHvSpecialTypes, paramValues);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, body, token, MciResult.class, mWebService, mWebService);
        mRequest.setActionName("Public/GetHvSpecialTypes");
        mRequest.doRequest();
    }

    private void initListener() {
        // A left-tab choice becomes rid and keeps tid. A middle-tab choice becomes tid and keeps
        // rid.
        viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

            @Override
            public void getValue(String showText, String id) {
                onRefresh(viewLeft, showText, id, tid);
            }
        });
        viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String showText, String id) {
                onRefresh(viewMiddle, showText, rid, id);

            }
        });
    }


    /**
     * Closes the open tab panel and reloads only when the chosen text differs from the tab's
     * current title. Titles longer than four characters are cut, so "ABCDEF" shows as "ABCD...".
     */
    private void onRefresh(View view, String showText, String id, String keyText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0) {
            if (!expandTabView.getTitle(position).equals(showText)) {
                if (showText.length() > 4) {
                    expandTabView.setTitle(showText.substring(0, 4) + "...", position);
                } else {
                    expandTabView.setTitle(showText, position);
                }
                rid = id;
                tid = keyText;
                //refresh
                reloadFirstPage();
            }
        }
    }

    /**
     * Matches by reference and returns -1 for a view outside mViewArray, in which case onRefresh
     * does nothing.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when onPressBack returns false.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
        // Handles the item list response; the types response is handled below.
        if (mTag.equals("Product/GetHvSpecialList")) {
            if (response.getContent() != null) {
                mNoDataImage.setVisibility(View.GONE);
                mRefreshListView.setVisibility(View.VISIBLE);
                Type typeHs = new TypeToken<List<MciHvSpecialBase>>() {
                }.getType();
                // The response is converted with the list type before getContent is cast.
                RequestHelper.pharseZipResult(response, typeHs);
                specialList = (List<MciHvSpecialBase>) response.getContent();
                if (!TextUtils.isEmpty(response.getMsg())) {
                    // The message carries the total row count, and parseInt throws if it is not
                    // numeric.
                    pageCount = Integer.parseInt(response.getMsg());
                }

                // Load-more appends to the adapter, while a reload replaces the rows and passes
                // keyword along.
                if (isLoadMore) {
                    if (pageAddSize >= pageCount) {
                        ToastUtils.showMessage("没有更多数据了");

                    } else {
                        pageAddSize += specialList.size();
                    }
                    if (response.getContent() != null) {
                        mAdapter.addList(specialList);
                    }
                } else {
                    //refresh
                    if (specialList != null) {
                        mAdapter.notifyDataSetChanged(specialList, 1, keyword);
                    }
                }
            } else {
                ToastUtils.showMessage("没有数据");
                mNoDataImage.setVisibility(View.VISIBLE);
                mRefreshListView.setVisibility(View.GONE);
            }
            isLoading = false;
            mRefreshListView.onRefreshComplete();
        } else if (mTag.equals("Public/GetHvSpecialTypes")) {
            if (response.getContent() != null) {
                Type typeHv = new TypeToken<List<McHvType>>() {
                }.getType();

                RequestHelper.pharseZipResult(response, typeHv);
                // The types response is converted the same way and cast to ArrayList before it is
                // handed to viewMiddle.
                typeList = (ArrayList<McHvType>) response.getContent();
                if (typeList.size() > 0) {
                    viewMiddle.getData(this, typeList);
                } else {
                    ToastUtils.showMessage("没有数据");
                }
            } else {
                ToastUtils.showMessage("没有数据");
            }
        }
        mRefreshListView.onRefreshComplete();
        // Runs after either response. With pageSize 20, page 2 and pageCount 45, 40 < 45 gives the
        // MORE tip, and page 3 gives 60 >= 45 and so NOMORE.
        if (pageSize * page >= pageCount) {
            mRefreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
        } else {
            mRefreshListView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
        }
        // Shows the content, hides the progress bar and closes the dialog whichever request
        // answered.
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        dimissDialog();
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        if (mTag.equals("Product/GetHvSpecialList")) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showMessage("METHOD_Get_HvSpecial_List" + errorMsg);
            }
            // Rolling page back lets the next pull-up ask for the same page again.
            if (isLoadMore) {
                page--;
                isLoadMore = false;
            }
        } else if (mTag.equals("Public/GetHvSpecialTypes")) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showMessage(errorMsg);
            }
        }
        // Clean-up shared by both tags, so the list and progress indicators are always reset after
        // a failure.
        isLoading = false;
        mRefreshListView.onRefreshComplete();
        mRefreshListView.showProgressBar(false);
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
        dimissDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Setting empty text fires the text watcher, which reloads with an empty keyword.
            case R.id.media_search_cancle://取消键
                mcetSearch.setText("");//取消触发的是输入框的变化，而输入框变化，触发搜索
                mllsearch.setVisibility(View.VISIBLE);
                HideInputToken(mcetSearch);
                break;
            case R.id.recommend_search_layout:
                // Hides the search placeholder layout; the cancel button shows it again.
                mllsearch.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftClick() {
        HideInputToken(mRefreshListView);
        finish();
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // While a load is running, a further pull-down only keeps the spinner on. The page values
        // set here are reset again by reloadFirstPage.
        if (!isLoading) {
            getTimeText("categories_find_updateTime");
            isLoading = true;
            page = 1;
            pageSize = 20;
            //重新加载数据
            reloadFirstPage();

            isLoadMore = false;
            mRefreshListView.setRefreshing();
        } else {
            mRefreshListView.setRefreshing();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        setTextLabel(mRefreshListView, false, true, "");
        // The same pageAddSize and pageCount check as in onSuccess. When no page remains, it posts
        // a message to mHandler rather than handling the end inline.
        if (pageAddSize >= pageCount) {
            isLoadMore = false;
            sendEmptyMessage(mHandler, LOAD_MORE_DATA_NOMORE);
        } else {
            // Advances the page and marks the request as load-more before sending, so onSuccess
            // appends and onFailed can roll back.
            page++;
            isLoadMore = true;

            getSpecialList();
            mRefreshListView.setRefreshing();
            mRefreshListView.showProgressBar(true);
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);

        // Matches only the first action of the registered filter array, then reloads page 1 with
        // the current filters.
        if (intent.getAction().equals(IndustryIntentFilter.IndustrySearchActivity[0])) {
            page = 1;
            pageSize = 20;
            reloadFirstPage();

        }
    }
}
