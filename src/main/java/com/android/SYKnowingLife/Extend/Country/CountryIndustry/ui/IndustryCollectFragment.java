/*
 * Hosts a three-tab view pager inside a BaseChildContainerView with its edit field and user icon
 * hidden. Each tab page is a new ProductCollectFragment that is told its tab position through
 * setColumnId and the "fragmentTag" argument. The title-bar callbacks and lazyLoad do nothing
 * here.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Views.BaseChildContainerView;

/**
 * 产业
 */
public class IndustryCollectFragment extends BaseFragment {
    private BaseChildContainerView mContainerView;
    private ProductCollectFragment mFragment;

    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContainerView = new BaseChildContainerView(mContext);

        mContainerView.setVisibleEditText(false);
        mContainerView.setIconUserVisible(false);
        initView();
        return mContainerView;
    }

    /**
     * Tab order fixes the column ids: the three pages get 0, 1 and 2 in this order.
     */
    private String[] titleArray = {"所有", "村品", "专场"};

    /**
     * 加载ViewPage的布局
     */
    private void initView() {
        IndicatorViewPager.IndicatorFragmentPagerAdapter adapter = new IndicatorViewPager.IndicatorFragmentPagerAdapter(
                getChildFragmentManager()) {
            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                // A recycled tab view is reused; the cast below assumes the tab_top layout's root
                // is a TextView.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.tab_top, container, false);
                }
                TextView textView = (TextView) convertView;
                textView.setText(titleArray[position]);

                WindowManager wm = mContext.getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                // Tabs split the screen width evenly, so a 1080-pixel display gives each of the
                // three tabs 360 pixels.
                textView.setWidth(width / getCount());

                textView.setTextColor(getResources().getColor(R.color.tab_top_selector_white));
                textView.setBackgroundColor(getResources().getColor(R.color.white));
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                // type and mFragment are overwritten each time a page is created, so they hold
                // only the most recently created page.
                mFragment = new ProductCollectFragment();
                Bundle bundle = new Bundle();
                type = position;
                bundle.putInt("fragmentTag", type);
                mFragment.setColumnId(position);
                mFragment.setArguments(bundle);
                return mFragment;
            }

            @Override
            public int getCount() {
                return titleArray.length;
            }
        };
        mContainerView.loadViewPager(mContainerView.getContentContainers(), adapter,
                titleArray);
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

}
