/*
 * Hosts a titled screen with a two-tab view pager whose pages are MyBecomeRichFragment instances,
 * one per tab title. onCreate adds the container view, sets up the title bar and loads the pager
 * with ViewPagerAdapter. The adapter builds each tab label and creates a fragment whose
 * fragmentTag equals the tab position, so tab 0 shows the rich-quick list and tab 1 the comment
 * list. The left title-bar button closes the screen. The activity's own network callbacks do
 * nothing; the fragments make the requests.
 */
package com.android.SYKnowingLife.Extend.Country.becomerich.ui;

import android.app.Activity;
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

public class My_BecomeRich_Activity extends BaseActivity {

    private BaseChildContainerView mContainerView;
    /**
     * Holds the fragment most recently created by getFragmentForPage. Each new page overwrites it.
     */
    private MyBecomeRichFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainerView = new BaseChildContainerView(this);
        addContainer(mContainerView);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        setContentLayoutVisible(true);
        showTitleBar(true, true, false);
        setTitleBarText("", "我的致富经", "");
        setTitleBarVisible(true);
        setProgressBarVisible(false);
        setLeftBackgroundResource(R.drawable.btn_bar_back);
    }

    private void initView() {
        mContainerView.setIconUserVisible(false);
        /** 不显示编辑界面 */
        mContainerView.setVisibleEditText(false);
        // Loads the pager into the container's content area, with the tabs labelled from
        // titleArray.
        mContainerView.loadViewPager(mContainerView.getContentContainers(),
                new ViewPagerAdapter(getSupportFragmentManager()), titleArray);
    }

    @Override
    public void onSuccess(String mTag, MciResult response) {

    }

    @Override
    public void onFailed(String mTag, String errorMsg) {

    }

    @Override
    public void onLeftClick() {
        // The left button shows the back drawable set in initTitleBar, and it closes the activity.
        finish();
    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onRightClick() {

    }

    /**
     * Tab titles. Its length sets both the page count and the divisor for the tab width.
     */
    private String titleArray[] = {"喜欢", "评论"};

    private class ViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager arg0) {
            super(arg0);
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }

        @Override
        public View getViewForTab(int position, View convertView,
                                  ViewGroup container) {
            // Reuses a recycled tab view and inflates tab_top only when none is given. The
            // inflated root is then cast to TextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titleArray[position]);

            WindowManager wm = (WindowManager) ((Activity) mContext).getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            // Splits the screen width evenly, e.g. 1080 pixels over 2 tabs gives 540 each.
            textView.setWidth(width / getCount());

            textView.setTextColor(getResources().getColor(R.color.tab_top_selector_white));
            textView.setBackgroundColor(getResources().getColor(R.color.white));

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Creates a new fragment on every call. position is passed both through setColumnId
            // and as the fragmentTag argument, and onCreateView lets the argument win.
            mFragment = new MyBecomeRichFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentTag", position);
            mFragment.setColumnId(position);
            mFragment.setArguments(bundle);
            return mFragment;
        }
    }
}
