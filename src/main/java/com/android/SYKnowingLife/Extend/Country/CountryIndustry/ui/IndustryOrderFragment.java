/*
 * Shows the user's orders as a view pager with three tabs, "all", "unpaid" and "paid", on top of a
 * BaseChildContainerView. titleArray sets both the number of tabs and their labels. Each page is a
 * new IndustryOrderListFragment that receives its tab position under "fragmentTag".
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.content.Context;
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
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Views.BaseChildContainerView;

public class IndustryOrderFragment extends BaseFragment {

	private IndustryOrderListFragment mFragment;
	private BaseChildContainerView mContainerView;
	private String[] titleArray = {"所有", "未支付订单", "已支付订单"};
	private int type =0;
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		mContainerView = new BaseChildContainerView(getActivity());
		setContentView(mContainerView);
		initView();
		setContainerViewVisible(false, false, true);
	}

	private void initView() {
		mContainerView.setIconUserVisible(false);
		mContainerView.setVisibleEditText(false);
		// The child fragment manager is used because the page fragments are nested inside this
		// fragment.
		mContainerView.loadViewPager(mContainerView.getContentContainers(),new ViewPagerAdapter(getChildFragmentManager()),titleArray);
	}
	@Override
	protected void lazyLoad() {}

	@Override
	public void onLeftClick() {}

	@Override
	public void onMiddleClick() {}

	@Override
	public void onRightClick() {}

	private class ViewPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return titleArray.length;
		}

		@Override
		public View getViewForTab(final int position, View convertView,ViewGroup container) {
			TextView textView = null;
			if (convertView == null) {
				// A convertView passed in is reused, and a new tab_top view is inflated only when
				// none is given.
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_top, container,false);
			}
			textView = (TextView) convertView;
			textView.setText(titleArray[position]);
			WindowManager wm = (WindowManager) mContext.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			// Each tab gets an equal share of the screen width, for example 1080 px / 3 tabs = 360
			// px each.
			textView.setWidth(width / getCount());
			textView.setTextColor(getResources().getColor(R.color.tab_top_selector_white));
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Positions 0, 1 and 2 match titleArray, and the list fragment sends that number as
			// the order type in its request.
			mFragment = new IndustryOrderListFragment();
			Bundle bundle = new Bundle();
			type = position;
			bundle.putInt("fragmentTag", position);
			mFragment.setArguments(bundle);// 把参数设置给碎片
			return mFragment;
		}
	}
}
