/*
 * Shows work reports in a pull-to-refresh list, either those the user sent (fromType 0) or those
 * sent to the user (fromType 1). Pulling down resets to page 1 and requests
 * WorkFlow/GetMyMissonList, and pulling up asks for the next page until page times pageSize
 * reaches total, which the server returns in the message field. On the sent tab, drafts from
 * WorkSQLManager go ahead of the server rows. Replies, likes and read marks go out as
 * WorkFlow/PostMisson, and a success refetches page 1. onSuccess and onFailed branch on the action
 * tag, and isLoading holds back pulls and posts while a request is pending.
 */
package com.android.SYKnowingLife.Extend.Country.workReport.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshListView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.BaseMainNoTitleContainerView;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.workManager.DataBase.WorkSQLManager;
import com.android.SYKnowingLife.Extend.Country.workManager.WebEntity.WorkWebParam;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciHvVOMisson;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciPostMissonView;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.PriorityListener;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.WorkManagerDetailCommentDialog;
import com.android.SYKnowingLife.Extend.Country.workReport.adapter.WorkReportListAdapter;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *         工作汇报主页面
 */
public class WorkReportMainFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected BaseMainNoTitleContainerView containerView1;

    /**
     * Set at the end of initView; lazyLoad and showCommentDialog do nothing until it is true.
     */
    private boolean isPrepared; // 用于判断是否完成了初始化。
    /**
     * Cleared after the first lazyLoad fetch, so later visibility changes do not fetch again.
     */
    private boolean isFirst = true; // 标记表示是否是第一次进入Fragment


    /**
     * 记录是“我发的汇报 0 ”，还是“给我的汇报 1 ”
     */
    private int fromType = 0;
    /**
     * 查询类型
     */
    private int serchType = 0;
    /**
     * 上次刷新的时间
     */
    private String lastGetTime = null;
    /**
     * 一次请求的条目数量 默认10条
     */
    private int pageSize = 10;
    /**
     * 当前请求的页面
     */
    private int page = 1;
    /**
     * 数据总条数
     */
    private int total = 0;
    /**
     * 当前加载数据
     */
    private boolean isLoading = false;
    /**
     * 是否是刷新
     */
    private boolean isRefresh = true;
    /**
     * 当前列表页面是否有数据
     */
    private boolean isHasData = true;

    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter always sees this same instance.
     */
    private List<MciHvVOMisson> list;

    /**
     * Drafts read with searchPlanInfo(1), reloaded on every refresh; only the sent tab shows them.
     */
    private List<MciHvVOMisson> localList;

    private WorkReportListAdapter adapter;

    /**
     * Set by each menu click, and read later by the comment dialog's send listener.
     */
    private MciHvVOMisson selectMciHvVOMisson;

    private ImageView mIvNoData;
    /**
     * Screen width taken in initView and passed to the comment dialog.
     */
    private int width;

    private WorkManagerDetailCommentDialog mWorkManagerDetailCommentDialog;

    private PullToRefreshListView listView;

    /**
     * 消息 0：结束列表的刷新状态
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    listView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        getActivity().getWindow().setBackgroundDrawable(null);
        View view = loadContentView(R.layout.country_special_village_fragment_layout);
        setTitleBarVisible(false);
        initView(view);
        // Called after initView, so isPrepared is already true; the fetch still waits for
        // isVisible.
        lazyLoad();
        registerReceiver(new String[]{"addwork_success", "RefreshWorkReportMainActivity"});
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // A newly added report only changes the sent list, so only tab 0 refreshes; the other
        // action refreshes either tab.
        if ("addwork_success".equals(intent.getAction())) {
            if (fromType == 0) {
                // Going through onPullDownToRefresh means the refresh is skipped while isLoading
                // is set.
                onPullDownToRefresh(listView);
            }
        } else if ("RefreshWorkReportMainActivity".equals(intent.getAction())) {
            onPullDownToRefresh(listView);
        }
    }

    /**
     * fromType =0 为我发的汇报
     * fromType =1 为给我的汇报
     *
     * @param type
     */
    public void setColumnId(int type) {
        // Must run before the view is created, because initView reads fromType to decide whether
        // drafts are shown.
        fromType = type;
    }

    private void initView(View view) {
        list = new ArrayList<>();

        localList = WorkSQLManager.getInstance().searchPlanInfo(1);

        if (localList != null && localList.size() > 0) {
            if (fromType == 0) {
                list.addAll(localList);
            }
        }

        adapter = new WorkReportListAdapter(getActivity(), list);
        adapter.setOnMenuClickListener(new WorkReportListAdapter.OnMenuClickListener() {
            @Override
            public void onLeftClick(int position, MciHvVOMisson m) {
                if (m != null) {
                    selectMciHvVOMisson = m;
                    showCommentDialog();
                }
            }

            @Override
            public void onMiddleClick(int position, MciHvVOMisson m) {
                if (m != null) {
                    selectMciHvVOMisson = m;
                    if (fromType == 0) {
                        // Likes are only allowed on the received tab; the sent tab just shows a
                        // toast.
                        ToastUtils.showMessage("不能在我发的汇报中进行点赞和阅，请到给我的汇报中进行操作");
                    } else {
                        // Sends FEXState 300 with FOType 302; onSuccess picks its toast from that
                        // FOType.
                        setMciPostMissonView(selectMciHvVOMisson.getFEID(), selectMciHvVOMisson.getFMID(), 300, 302, 3, "");
                    }
                }
            }

            @Override
            public void onRightClick(int position, MciHvVOMisson m) {
                if (m != null) {
                    selectMciHvVOMisson = m;
                    // An item whose FEXState is already 301 is not posted again; otherwise only
                    // the received tab may send the read mark (301, FOType 303).
                    if (selectMciHvVOMisson.getFEXState() == 301) {
                        ToastUtils.showMessage("已阅无需重复操作");
                    } else {
                        if (fromType == 1) {//给我的汇报进行已阅操作
                            setMciPostMissonView(selectMciHvVOMisson.getFEID(), selectMciHvVOMisson.getFMID(), 301, 303, 3, "");
                        } else {
                            ToastUtils.showMessage("不能在我发的汇报中进行点赞和阅，请到给我的汇报中进行操作");
                        }
                    }
                }
            }
        });
        mIvNoData = (ImageView) view.findViewById(R.id.no_data);
        listView = (PullToRefreshListView) view.findViewById(R.id.app_base_layout_listview);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.work_listline_bg));
        listView.getRefreshableView().setDividerHeight(15);
        // Shows the stored last-refresh time from preferences in the header label, or an empty
        // label when nothing is stored.
        String updateTime = SharedPreferencesUtil.getStringValueByKey("culturalHall_main_updateTime", "");
        if (!TextUtils.isEmpty(updateTime)) {
            listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + updateTime);
        } else {
            setTextLabel(listView, true, false, "");
        }
        setTextLabel(listView, false, true, "");
        isPrepared = true;
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        width = display.getWidth();
    }

    private void GetMyMissonList() {
        // Positional values; their order must match the names in WorkWebParam.paraGetMyMissonList.
        Object[] values = new Object[]{UserUtil.getFUID(), fromType, 3, lastGetTime, serchType, page, pageSize};
        String action = "WorkFlow/GetMyMissonList";
        String FullPath = RequestHelper.appendNewApiUrl(action);
        String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
        String json = RequestHelper.getJsonParamByObject(WorkWebParam.paraGetMyMissonList, values);
        // mWebService is passed as both callbacks; onSuccess and onFailed compare mTag against the
        // action strings used here.
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(FullPath, json, Token, MciResult.class, mWebService, mWebService);
        mRequest.setActionName(action);
        mRequest.doRequest();
    }

    private int ct = 0;

    private void PostMisson(MciPostMissonView mci) {
        // A post is dropped while another request is pending. ct keeps the operation type so
        // onSuccess can choose the right toast.
        if (!isLoading) {
            isLoading = true;
            ct = mci.getFOType();
            Object[] values = new Object[]{UserUtil.getFUID(), mci};
            String action = "WorkFlow/PostMisson";
            String FullPath = RequestHelper.appendNewApiUrl(action);
            String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String json = RequestHelper.getJsonParamByObject(WorkWebParam.paraPostMisson, values);
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(FullPath, json, Token, MciResult.class, mWebService, mWebService);
            mRequest.setActionName(action);
            mRequest.doRequest();
        }
    }

    /**
     * Its tag has no branch in onSuccess or onFailed; those only reset isLoading for it.
     */
    private void PostRead(String FID) {
        if (!isLoading) {
            isLoading = true;
            Object[] values = new Object[]{FID};
            String action = "WorkFlow/PostMissonRead";
            String FullPath = RequestHelper.appendNewApiUrl(action);
            String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String json = RequestHelper.getJsonParamByObject(WorkWebParam.paraPostRead, values);
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(FullPath, json, Token, MciResult.class, mWebService, mWebService);
            mRequest.setActionName(action);
            mRequest.doRequest();
        }
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
        isLoading = false;
        if (mTag.equals("WorkFlow/GetMyMissonList")) {
            dimissDialog();
            Type zipType = new TypeToken<List<MciHvVOMisson>>() {
            }.getType();
            if (response.getContent() != null) {
                // The content must end up as a List<MciHvVOMisson> for the cast below to hold.
                RequestHelper.pharseZipResult(response, zipType);
                List<MciHvVOMisson> mMciHvVOMisson = (List<MciHvVOMisson>) response.getContent();
                try {
                    // total drives the pull-up stop check; if msg is not a number, the previous
                    // total is kept.
                    total = Integer.parseInt(response.getMsg());
                } catch (NumberFormatException e) {
                    // 总条数无法解析时保留原值
                }
                // A refresh rebuilds the list: drafts first on tab 0, then the server rows. With 2
                // drafts and no server rows, the list still shows 2 items while isHasData becomes
                // false.
                if (isRefresh) {
                    list.clear();
                    localList = WorkSQLManager.getInstance().searchPlanInfo(1);
                    if (localList != null && localList.size() > 0) {
                        if (fromType == 0) {
                            list.addAll(localList);
                        }
                    }
                    if (mMciHvVOMisson != null && mMciHvVOMisson.size() > 0) {
                        list.addAll(mMciHvVOMisson);
                        isHasData = true;
                        mIvNoData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        isHasData = false;
                        mIvNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        listView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Load-more appends the page; an empty page shows the no-more toast and sets
                    // the footer to NOMORE.
                    if (mMciHvVOMisson != null && mMciHvVOMisson.size() > 0) {
                        list.addAll(mMciHvVOMisson);
                        adapter.notifyDataSetChanged();
                        isHasData = true;
                    } else {
                        ToastUtils.showMessage("没有更多数据");
                        isHasData = false;
                    }
                }
            } else {
                total = 0;
                list.clear();
                isHasData = false;
                adapter.notifyDataSetChanged();
                mIvNoData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            listView.onRefreshComplete();
            setProgressBarVisible(false);
            setContentLayoutVisible(true);
            if (!isHasData) {
                listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.NOMORE);
            } else {
                listView.setLoadMoreTips(PullToRefreshListView.LoadMoreType.MORE);
            }
        } else if (mTag.equals("WorkFlow/PostMisson")) {
            // ct picks the toast: 301 is a reply and also clears the dialog text, 302 a like, 303
            // a read mark.
            if (ct == 301) {
                ToastUtils.showMessage("回复成功");
                if (mWorkManagerDetailCommentDialog != null) {
                    mWorkManagerDetailCommentDialog.setEditext("");
                }
            } else if (ct == 302) {
                ToastUtils.showMessage("点赞成功");
            } else if (ct == 303) {
                ToastUtils.showMessage("已阅");
            }
            ct = 0;
            // After any successful post, page 1 is fetched again so the list shows the new state.
            page = 1;
            isRefresh = true;
            GetMyMissonList();
        }
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        if (mTag.equals("WorkFlow/GetMyMissonList")) {
            dimissDialog();
            listView.onRefreshComplete();
            listView.showProgressBar(false);
            setProgressBarVisible(false);
            setContentLayoutVisible(true);
            // A failed load-more rolls page back, so the next pull-up asks for the same page
            // again: a failed page 3 returns page to 2.
            if (!isRefresh) {
                page = page - 1;
            }
        } else if (mTag.equals("WorkFlow/PostMisson")) {
            ct = 0;
        }
        isLoading = false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts over: lastGetTime null, page 1, and isHasData reset so the footer tip
        // can show more again.
        if (!isLoading) {
            getTimeText("culturalHall_main_updateTime");
            isLoading = true;
            lastGetTime = null;
            page = 1;
            isRefresh = true;
            isHasData = true;
            GetMyMissonList();
            listView.setRefreshing();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getResources().getString(R.string.xlistview_header_last_time) + mSimpleDateFormat.format(date));
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            // With pageSize 10 and total 25, pages 2 and 3 are fetched, then 3 times 10 = 30 >= 25
            // stops. If total is still 0, pull-up stops at once.
            if ((page) * pageSize >= total) {
                ToastUtils.showMessage("没有更多数据");
                mHandler.sendEmptyMessage(0);
            } else {
                isLoading = true;
                isRefresh = false;
                page = page + 1;
                GetMyMissonList();
                listView.setRefreshing();
                listView.showProgressBar(true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The pull-to-refresh view counts one header row, so position - 1 indexes list. A read
        // post is sent for every tapped item. An item with FMState 0 is a draft: it is removed
        // from the local store and reopened in NewWorkReportActivity; any other item opens the
        // detail screen.
        PostRead(list.get(position - 1).getFMID());
        if (list.get(position - 1).getFMState() == 0) {
            WorkSQLManager.getInstance().deletePlanInfo(1, localList.get(position - 1).getFMID());
            Intent intent = new Intent();
            intent.putExtra("from", "caogao");
            intent.putExtra("info", localList.get(position - 1));
            startKLActivity(NewWorkReportActivity.class, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("MciHvVOMisson", (MciHvVOMisson) parent.getAdapter().getItem(position));
            intent.putExtra("isFromMy", fromType);
            startKLActivity(WorkReportDetailActivity.class, intent);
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
        // Fetches only once, and only after the view is built and the fragment is visible.
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        } else {
            GetMyMissonList();
        }
        isFirst = false;
    }

    private void showCommentDialog() {
        if (isPrepared && isVisible) {
            // The dialog is built for each opening, so its title comes from the item
            // selected. The send listener reads selectMciHvVOMisson, so each reply goes to the
            // current selection.
            mWorkManagerDetailCommentDialog = null;
            if (mWorkManagerDetailCommentDialog == null) {
                // The priority callback toggles the soft keyboard through peekDeco.
                mWorkManagerDetailCommentDialog = new WorkManagerDetailCommentDialog(getActivity(), width, selectMciHvVOMisson.getFTitle() + "", new PriorityListener() {
                    @Override
                    public void refreshPriorityUI() {
                        peekDeco();
                    }
                });

                mWorkManagerDetailCommentDialog.setOnSendCommentClick(new WorkManagerDetailCommentDialog.OnSendCommentListener() {
                    @Override
                    public void OnOnSendCommentClick(String content, int FHomeworkState) {
                        // An empty reply is rejected; otherwise it goes out with FEXState 0 and
                        // FOType 301, and the dialog closes.
                        if (StringUtils.isEmpty(content)) {
                            ToastUtils.showMessage("请输入回复内容");
                        } else {
                            setMciPostMissonView(selectMciHvVOMisson.getFEID(), selectMciHvVOMisson.getFMID(), 0, 301, 3, content);
                            mWorkManagerDetailCommentDialog.dismiss();
                        }
                    }
                });

            }
            mWorkManagerDetailCommentDialog.show();
        }
    }

    /**
     * Toggles the soft keyboard, but only when the window's decor view exists.
     */
    public void peekDeco() {
        View dV = getActivity().getWindow().peekDecorView();
        if (dV != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds the post payload. FCType is taken from fromType, so each post carries the tab it came
     * from.
     */
    private void setMciPostMissonView(String EID, String MID, int FEXState, int FOType, int FFType, String FRemark) {
        MciPostMissonView mMciPostMissonView = new MciPostMissonView();
        mMciPostMissonView.setFEID(EID);
        mMciPostMissonView.setFMID(MID);
        mMciPostMissonView.setFEXState(FEXState);
        mMciPostMissonView.setFFType(FFType);
        mMciPostMissonView.setFOType(FOType);
        mMciPostMissonView.setFRemark(FRemark);
        mMciPostMissonView.setFCType(fromType);
        PostMisson(mMciPostMissonView);

    }

    @Override
    public void HideInputToken(View v) {

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘


    }


}
