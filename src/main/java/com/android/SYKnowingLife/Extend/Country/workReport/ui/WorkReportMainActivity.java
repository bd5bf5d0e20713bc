/*
 * Builds the work-report screen: a title bar with back and release buttons above a tabbed view
 * pager with one tab per entry of titleArray. Each page is a new WorkReportMainFragment given its
 * tab index through setColumnId, so page 0 lists reports the user sent and page 1 reports sent to
 * the user. Back hides the keyboard and closes the screen, and the right button opens
 * NewWorkReportActivity. The network callbacks here do nothing.
 */
package com.android.SYKnowingLife.Extend.Country.workReport.ui;

import android.app.Activity;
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
import com.android.SYKnowingLife.Base.Views.BaseChildContainerView;

public class WorkReportMainActivity extends BaseActivity {

    private BaseChildContainerView mContainerView;

    private WorkReportMainFragment mFragment;

    /**
     * Order matters: an index here is both the page position and the fragment's fromType, so index
     * 0 must be the sent list and index 1 the received list.
     */
    private String[] titleArray = new String[]{"我发的汇报", "给我的汇报"};

    public boolean isBind = false;

    public boolean isShow = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is created and added before initView, which loads the pager into its
        // content area.
        mContainerView = new BaseChildContainerView(this);
        addContainer(mContainerView);
        initTitleBar();
        initView();
    }

    private void initView() {
        mContainerView.setVisibleEditText(false);
        mContainerView.setIconUserVisible(false);
        mContainerView.loadViewPager(mContainerView.getContentContainers(), new ViewPagerAdapter(getSupportFragmentManager()), titleArray);
    }

    private class ViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The inflated tab_top root is cast to TextView below, so that layout's root must
                // be a TextView; a reused convertView skips inflation.
                convertView = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.tab_top, container, false);
            }
            TextView topChannel = (TextView) convertView;
            topChannel.setText(titleArray[position]);
            WindowManager wm = ((Activity) mContext).getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            // Tabs share the screen width evenly, e.g. a 1080 px wide display with two titles
            // gives each tab 540 px.
            topChannel.setWidth(width / getCount());
            topChannel.setTextColor(getResources().getColor(R.color.tab_top_selector_white));
            topChannel.setBackgroundColor(getResources().getColor(R.color.white));
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment is built for each call, so mFragment only holds the last one created.
            // setColumnId runs before the fragment is returned, so its fromType is set before its
            // view is built.
            mFragment = new WorkReportMainFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentTag", position);
            mFragment.setColumnId(position);
            mFragment.setArguments(bundle);
            return mFragment;
        }
    }

    private void initTitleBar() {
        setContentLayoutVisible(true);
        showTitleBar(true, true, true);
        setTitleBarText("", "工作汇报", "");
        setTitleBarVisible(true);
        setProgressBarVisible(false);
        setLeftBackgroundResource(R.drawable.btn_bar_back);
        setRightBackgroundResource(R.drawable.btn_bar_release);
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {

    }

    @Override
    public void onFailed(String mTag, String errorMsg) {

    }

    @Override
    public void onLeftClick() {
        HideInputToken(containerView);
        finish();
    }

    @Override
    public void onMiddleClick() {
    }

    @Override
    public void onRightClick() {
        startKLActivity(NewWorkReportActivity.class, new Intent());
    }

}
