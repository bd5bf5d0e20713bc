/*
 * Selects task assignees with the list, search and selection handled inside SelectPersonView,
 * while this activity only fetches members and submits the task. onCreate builds the view, wires
 * its submit callback, shows the progress bar with the content hidden, and requests the member
 * list. The reply goes to the view through setData, and the content is shown again whether the
 * request succeeds or fails. On submit, the view's selection becomes an MciMissonInfo, which also
 * carries a village id from the "TownId" preference, and AddMisson posts it. A true reply
 * broadcasts "addwork_success" and finishes the activity.
 */
package com.android.SYKnowingLife.Extend.Country.workManager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.workManager.WebEntity.WorkWebParam;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciMissonInfo;
import com.android.SYKnowingLife.Extend.Country.workManager.bean.MciUserList;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择执行人
 */
public class SelectPersonActivity2 extends BaseActivity {

    private SelectPersonView         mSelectPersonView;
    private MciMissonInfo            mMciMissonInfo;
    private String                   FTitle         = "";
    private String                   FContent       = "";
    private String                   time;
    private int                      FFType         = 0;
    /**
     * Blocks repeat submissions while AddMisson is pending; cleared on success or failure of that
     * request.
     */
    private boolean                  isLoading      = false;    // 加载

    private List<MciUserList>        allList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must exist before loadContentView and initView, which attaches the submit
        // callback to it.
        mSelectPersonView = new SelectPersonView(this);
        loadContentView(mSelectPersonView);
        initView();
        // Content stays hidden behind the progress bar until GetMemberList returns, successfully
        // or not.
        setProgressBarVisible(true);
        setContentLayoutVisible(false);
        showTitleBar(true, true, false);
        setTitleBarText("", "选择执行人", "");
        setTitleBarVisible(true);
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        GetMemberList();
    }

    private void initView() {

        // getStringExtra returns null for a missing key, so these can replace the "" defaults with
        // null.
        this.FTitle = getIntent().getStringExtra("title");
        this.FContent = getIntent().getStringExtra("content");
        this.time = getIntent().getStringExtra("time");
        this.FFType = getIntent().getIntExtra("type", 0);

        allList = new ArrayList<>();


        mSelectPersonView.setOnClick(new SelectPersonView.OnClick() {
            @Override
            public void onclick(List<MciUserList> selectList) {

                // The view supplies the current selection; an empty one only shows a toast and
                // sends nothing.
                if (setMciMissonInfo(selectList))
                    AddMisson();
            }
        });
    }

    /**
     * 添加任务
     */
    private void AddMisson() {

        // A second submit while a request is pending does nothing.
        if (!isLoading) {
            isLoading = true;

            showDialogByStr("请稍后...");

            // Sends the current user's id with the task built by setMciMissonInfo, which runs just
            // before.
            Object[] values = new Object[]{UserUtil.getFUID(), mMciMissonInfo};
            String url = RequestHelper.appendNewApiUrl("WorkFlow/AddMisson");
            String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
            String json = RequestHelper.getJsonParamByObject(WorkWebParam.paraAddMisson, values);
            NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, (String) json, Token, MciResult.class, mWebService, mWebService);
            mRequest.setActionName("WorkFlow/AddMisson");
            mRequest.doRequest();
        }

    }

    /**
     * 获取执行人列表
     */
    private void GetMemberList() {
        Object[] values = new Object[]{UserUtil.getFUID()};

        String url = RequestHelper.appendNewApiUrl("WorkFlow/GetMemberList");

        String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");

        String json = RequestHelper.getJsonParamByObject(WorkWebParam.paraGetMemberList, values);
        NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, (String) json, Token, MciResult.class, mWebService, mWebService);
        mRequest.setActionName("WorkFlow/GetMemberList");
        mRequest.doRequest();
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {

        if (mTag.equals("WorkFlow/AddMisson")) {
            dimissDialog();
            Type zipType = new TypeToken<Boolean>() {
            }.getType();
            if (response.getContent() != null) {
                // Converts the raw content to a Boolean before the cast.
                RequestHelper.pharseZipResult(response, zipType);

                Boolean mBoolean = (Boolean) response.getContent();

                // Boolean.TRUE.equals covers null. On false or null no toast appears and the
                // activity stays open.
                if (Boolean.TRUE.equals(mBoolean)) {
                    showToast("提交成功");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("addwork_success"));
                    finish();
                }
            }
            isLoading = false;
        } else if (mTag.equals("WorkFlow/GetMemberList")) {

            // 执行人列表
            Type zipType = new TypeToken<List<MciUserList>>() {
            }.getType();
            if (response.getContent() != null) {
                RequestHelper.pharseZipResult(response, zipType);
                List<MciUserList> mMciUserLists = (List<MciUserList>) response
                        .getContent();
                // Hands the decoded list to the view unchanged.
                mSelectPersonView.setData(mMciUserLists);
            }
            // The content is revealed even when the reply carried no content.
            setProgressBarVisible(false);
            setContentLayoutVisible(true);
        }
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        if (mTag.equals("WorkFlow/AddMisson")) {
            dimissDialog();
            isLoading = false;
        }
        if (errorMsg != null) {
            showToast(errorMsg);
        }
        // Any failure also reveals the content, so the screen does not stay stuck on the progress
        // bar.
        setProgressBarVisible(false);
        setContentLayoutVisible(true);
    }

    @Override
    public void onLeftClick() {
        HideInputToken(mSelectPersonView);
        finish();
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {
    }


    /**
     * 信息设置
     */
    private boolean setMciMissonInfo(List<MciUserList> selectList) {

        if (selectList == null || selectList.size() == 0) {
            showToast("请选择执行人");
            return false;
        }

        mMciMissonInfo = new MciMissonInfo();

        mMciMissonInfo.setFContent(this.FContent);
        mMciMissonInfo.setFFType(this.FFType);
        mMciMissonInfo.setFTitle(this.FTitle);
        mMciMissonInfo.setFPlanTime(this.time);
        // Null when "TownId" was never stored.
        String FVID = SharedPreferencesUtil.getStringValueByKey("TownId", null);
        mMciMissonInfo.setFVID(FVID);

        // Parallel lists in selection order, so index k of each refers to the same member.
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (MciUserList p : selectList) {
            ids.add(p.getFUID());
            names.add(p.getFName());
        }
        mMciMissonInfo.setFuidList(ids);
        mMciMissonInfo.setFuNameList(names);

        return true;
    }


}
