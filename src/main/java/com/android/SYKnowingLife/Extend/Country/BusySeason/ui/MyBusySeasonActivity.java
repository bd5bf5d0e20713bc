/*
 * Hosts the "我的互助" screen: a title bar with back and release buttons over a view pager with two
 * tabs. Each tab is a MyBusySeasonFragment that gets its tab index as its column. The release
 * button rechecks the saved binding flag on every click. It either opens BusySeasonAddActivity or
 * shows a dialog that leads to XFXCSiteFindingSiteActivity, and both network callbacks are left
 * empty.
 */
package com.android.SYKnowingLife.Extend.Country.BusySeason.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.android.SYKnowingLife.Extend.Contact.ui.XFXCSiteFindingSiteActivity;

public class MyBusySeasonActivity extends BaseActivity {

    /**
     * Tab titles; their count sets both the number of pages and the width of each tab.
     */
    private String[] titleArray = {"互助", "评论"};
    private BaseChildContainerView mContainerView;
    /**
     * Holds only the fragment most recently created by getFragmentForPage.
     */
    private MyBusySeasonFragment mFragment;
    public boolean isBind ;
    public boolean isShow = true;
    /**
     * Kept as a field so the negative button can dismiss it.
     */
    private AppBaseDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContainerView = new BaseChildContainerView(this);
        // The container has to be added before the title bar and pager are set up on it.
        addContainer(mContainerView);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        setContentLayoutVisible(true);
        showTitleBar(true, true, true);
        setTitleBarText("", "我的互助", "");
        setTitleBarVisible(true);
        setProgressBarVisible(false);
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        setRightBackgroundResource(R.drawable.btn_bar_release);
    }

    private void initView() {
        // isBind is read from preferences here and read again in onRightClick.
        isBind = SharedPreferencesUtil.getBooleanValueByKey("checkUserisBind",false);
        mContainerView.setVisibleEditText(false);
        mContainerView.setIconUserVisible(false);
        mContainerView.loadViewPager(mContainerView.getContentContainers(), new ViewPagerAdapter(getSupportFragmentManager()), titleArray);
    }

    private void showIsBindDialog() {
        // The positive button opens the site-finding screen without closing the dialog; the
        // negative button dismisses it.
        dialog = new AppBaseDialog(MyBusySeasonActivity.this, "提示", R.style.MyDialog, getString(R.string.unbind_toast), "立即绑定", "稍后绑定", new AppBaseDialog.DialogListener() {

            @Override
            public void onPositive() {
                Intent i = new Intent(MyBusySeasonActivity.this, XFXCSiteFindingSiteActivity.class);
                startActivity(i);
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {

    }

    @Override
    public void onFailed(String mTag, String errorMsg) {
    }

    /**
     * Builds the tab views and creates a fresh fragment for each page.
     */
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
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titleArray[position]);
            WindowManager wm = (WindowManager)((Activity)mContext).getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            // Each tab gets an equal share of the display width; for example, 1080 px over 2 tabs
            // gives 540 px each, and integer division drops any remainder.
            textView.setWidth(width/getCount()); //设置每个tab标签宽度
            textView.setTextColor(getResources().getColor(R.color.tab_top_selector_white));
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {

            // A new fragment on every call; its column is passed both through setColumnId and
            // through the fragmentTag argument, each set to the page index, 0 or 1.
            mFragment = new MyBusySeasonFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("fragmentTag", position);
            mFragment.setColumnId(position);
            mFragment.setArguments(bundle);
            return mFragment;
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
        // Read on every click, so a binding made in the site-finding screen counts when the user
        // returns.
        isBind = SharedPreferencesUtil.getBooleanValueByKey("checkUserisBind",false);
        if(!isBind){
            showIsBindDialog();
        }else {
            startKLActivity(BusySeasonAddActivity.class, new Intent());
        }
    }
}
