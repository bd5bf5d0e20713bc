/*
 * Loads the user's tasks for today from the server and lists them; tapping an unfinished task
 * opens a screen for it. onCreate leads to initView, which creates an empty list and adapter, puts
 * the screen into a loading state and sends the GetSysTodayTask request. onSuccess appends the
 * parsed tasks to that shared list and refreshes the adapter, and both onSuccess and onFailed end
 * the loading state. onItemClick dispatches on the task's name after substituting the app name.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Extend.Country.H5.H5UrlManager;
import com.android.SYKnowingLife.Extend.Country.scenery.ui.SceneryPublishActivity;
import com.android.SYKnowingLife.Extend.Country.ui.CommonWebViewActivity;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciUserTaskInfo;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.Extend.User.adapter.UserTodayTaskAdapter;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserTodayTaskActivity extends BaseActivity {

    private ListView lvTodayTask;
    private UserTodayTaskAdapter mAdapter;
    /**
     * Shared by the adapter and onItemClick, so list-view positions map straight to entries here.
     */
    private List<MciUserTaskInfo> userinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContentView(R.layout.user_today_task_activity);

        initView();

    }

    private void initTitle() {
        // Content stays hidden behind the progress bar until onSuccess or onFailed swaps them
        // back.
        setContentLayoutVisible(false);
        setProgressBarVisible(true);
        showTitleBar(true, true, false);
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        setTitleBarText("", getResources().getString(R.string.user_center_today_task), "");
    }

    private void initView() {
        userinfo = new ArrayList<MciUserTaskInfo>();
        mAdapter = new UserTodayTaskAdapter(UserTodayTaskActivity.this, userinfo);
        initTitle();
        lvTodayTask = (ListView) findViewById(R.id.lv_app_today_task);
        lvTodayTask.setAdapter(mAdapter);
        lvTodayTask.setOnItemClickListener(this);
        getTodayTas();
    }

    private void getTodayTas() {
        // This tag is the string onSuccess checks; responses with any other tag are ignored there.
        KLApplication.getInstance_2().doRequest(mContext, "GetSysTodayTask", UserWebParam.paraGetSysTodayTask,
                null, mWebService,
                mWebService);
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {
        if (mTag.equals("GetSysTodayTask")) {
            Type TypeFlag = new TypeToken<List<MciUserTaskInfo>>() {
            }.getType();
            if (response.getContent() != null) {
                // Parsing is given the target list type first, and getContent is read and cast to
                // the list only afterwards.
                RequestHelper.pharseZipResult(response, TypeFlag);
                List<MciUserTaskInfo> l = (List<MciUserTaskInfo>) response.getContent();
                // Appends rather than replaces, so the list keeps whatever earlier successful
                // loads added.
                userinfo.addAll(l);
                mAdapter.notifyDataSetChanged();
            }
            // Runs even when the response has no content, so an empty list replaces the spinner.
            setContentLayoutVisible(true);
            setProgressBarVisible(false);
        }
    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
        // A null message ends loading without a toast.
        if (errorMsg != null) {//判断errorMsg是否为空，为空信息就不提示
            showToast(errorMsg);
        }
        setContentLayoutVisible(true);
        setProgressBarVisible(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A status code of 1 makes the tap do nothing.
        if (userinfo.get(position).getFStatusCode() == 1) {
            // 已完成
        } else {
            String appName = getString(com.EvlaTix.Core.R.string.app_name);
            String strName = userinfo.get(position).getFName();
            if (strName.contains("{AN}"))
                strName = strName.substring(0, strName.length() - 4) + appName;
            // Names containing this text do nothing when tapped.
            if (strName.contains("开启")) {

            } else {
                if (("分享" + appName).equals(strName)) {
                    startKLActivity(UserSocializeShareActivity.class, new Intent());
                } else if ("乡间足迹发布".endsWith(strName)) {
                    startKLActivity(SceneryPublishActivity.class, new Intent());
                } else if ("充值话费".endsWith(strName)){
                    Intent intent=new Intent();
                    intent.putExtra("from",2);
                    // The web screen receives a page address built for code SJCZ and a "from"
                    // value of 2.
                    intent.putExtra("PageUrl", H5UrlManager.getCommonH5Url("SJCZ",false,""));
                    startKLActivity(CommonWebViewActivity.class,intent);
                }
                else {
                    // Any other unfinished task sends a local "todaytask" broadcast and closes
                    // this screen.
                    LocalBroadcastManager.getInstance(UserTodayTaskActivity.this).sendBroadcast(new Intent("todaytask"));
                    finish();
                }

            }
        }
    }


    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onMiddleClick() {
    }

    @Override
    public void onRightClick() {
    }
}
