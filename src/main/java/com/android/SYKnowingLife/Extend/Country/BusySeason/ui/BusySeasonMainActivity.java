/*
 * Builds a screen whose body is a three-tab view pager, one BusySeasonMainFragment per tab, each
 * told its tab index. Login and binding state decide where the title bar's right button and a
 * container click lead. The right button either asks for login, shows a binding dialog or opens
 * the add screen. A "setSite" broadcast, which the binding dialog's positive button sends locally,
 * makes this activity finish. On destroy, the current time is saved to preferences.
 */
package com.android.SYKnowingLife.Extend.Country.BusySeason.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Base.Views.BaseChildContainerView;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BusySeasonMainActivity extends BaseActivity {
    /**
     * Tab titles in display order; the array length sets the tab count, and a title's index
     * becomes its fragment's column id.
     */
    private String[] titleArray = new String[]{"最新", "热门", "本村"};
    private BaseChildContainerView mContainerView;
    /**
     * Read once in initView from preferences and not refreshed, so a binding change made while
     * this screen is open goes unseen until it is recreated.
     */
    public boolean isBind;// true已绑定 false未绑定
    private AppBaseDialog dialog;
    public boolean isShow = true;
    /**
     * Only the fragment most recently created by the adapter is kept here; earlier pages are not
     * referenced.
     */
    private BusySeasonMainFragment mFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The container is added before initTitleBar and initView run, because initView loads the
        // pager into it.
        mContainerView = new BaseChildContainerView(this);
        addContainer(mContainerView);

        initTitleBar();
        initView();
        // Ties this screen to the "setSite" action handled in handleReceiver.
        registerReceiver(new String[]{"setSite"});
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Any other action is left to the base class.
        if ("setSite".equals(intent.getAction())) {
            finish();
        }
    }

    private void initTitleBar() {
        setContentLayoutVisible(true);
        showTitleBar(true, true, true);
        setTitleBarText("", "邻里帮", "");
        setTitleBarVisible(true);
        setProgressBarVisible(false);
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        setRightBackgroundResource(R.drawable.btn_bar_release);
    }

    private void initView() {
        // Defaults to true when the key has never been stored, so an unknown state counts as
        // bound.
        isBind = SharedPreferencesUtil.getBooleanValueByKey("checkUserisBind", true);

        mContainerView.setVisibleEditText(false);
        mContainerView.loadViewPager(
                mContainerView.getContentContainers(),
                new ViewPagerAdapter(getSupportFragmentManager()),
                titleArray);

        // Clicking the container asks for login when no user is logged in, and otherwise opens the
        // user's own list.
        mContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserUtil.getInstance().isLogin()) {
                    KLApplication.getInstance_2().pleaseLogin(mContext);
                } else {
                    startKLActivity(MyBusySeasonActivity.class, new Intent());
                }
            }
        });
    }

    private class ViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager arg0) {
            super(arg0);
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // A recycled tab view is reused; it is inflated only when none is supplied, and is
                // assumed to be a TextView.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titleArray[position]);

            WindowManager wm = (WindowManager) ((Activity) mContext).getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            // Each tab gets an equal share of the screen width, for example 1080 px / 3 tabs = 360
            // px per tab.
            textView.setWidth(width / getCount());
            textView.setTextColor(getResources().getColor(R.color.tab_top_selector_white));
            textView.setBackgroundColor(getResources().getColor(R.color.white));

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment is made for each page; the index goes both into the arguments under
            // "fragmentTag" and into setColumnId.
            mFragment = new BusySeasonMainFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentTag", position);
            mFragment.setColumnId(position);
            mFragment.setArguments(bundle);
            return mFragment;
        }

    }

    @Override
    protected void onDestroy() {
        // The time is formatted in the default time zone and saved before super.onDestroy, so it
        // records when this screen was left.
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String lastTime = dateformat1.format(new Date());
        SharedPreferencesUtil.setStringValueByKey("GetHvbusyseasonInfolastGetTime", lastTime);

        super.onDestroy();
    }

    /**
     * 请求成功
     *
     * @param mTag
     * @param response
     */
    @Override
    public void onSuccess(String mTag, MciResult response) {

    }

    /**
     * 请求失败
     *
     * @param mTag
     * @param errorMsg
     */
    @Override
    public void onFailed(String mTag, String errorMsg) {

    }

    /**
     * 左边点击
     */
    @Override
    public void onLeftClick() {
        // The left title button closes this screen.
        finish();
    }

    /**
     * 中间点击
     */
    @Override
    public void onMiddleClick() {

    }

    /**
     * 右边点击
     */
    @Override
    public void onRightClick() {
        // The order is: not logged in leads to the login prompt, logged in but unbound leads to
        // the binding dialog, and otherwise the add screen opens.
        if (!UserUtil.getInstance().isLogin()) {
            KLApplication.getInstance_2().pleaseLogin(mContext);
            return;
        } else {
            if (!isBind) {
                showIsBindDialog();
            } else {
                startKLActivity(BusySeasonAddActivity.class, new Intent());
            }
        }
    }

    /**
     * 未绑定时提示设置
     */
    private void showIsBindDialog() {
        // Kept in a field so the negative callback can dismiss this exact dialog.
        dialog = new AppBaseDialog(BusySeasonMainActivity.this, "温馨提示", R.style.MyDialog,
                getString(R.string.unbind_toast), "立即设置", "稍后设置",
                new AppBaseDialog.DialogListener() {
                    @Override
                    public void onPositive() {
                        Intent i = new Intent();
                        i.setAction("setSite");
                        // Sends the action this activity listens for, so choosing to set up
                        // binding closes this screen.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                        // The positive path dismisses through the application object rather than
                        // through the dialog field.
                        KLApplication.getInstance_2().dismissDialog();
                    }

                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

}
