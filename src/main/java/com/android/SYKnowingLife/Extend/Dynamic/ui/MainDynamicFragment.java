/*
 * Builds the messages screen: a title bar over a fixed tab pager with one tab per entry of
 * titleArray. The pager adapter creates the message list for page 0 and a call log page for every
 * other position. It passes each page its type as an ordinal under "FRAGMENTTYPE". The tab count,
 * tab titles and tab widths all come from titleArray.
 */
package com.android.SYKnowingLife.Extend.Dynamic.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.EvlaTix.Core.Widget.indicator.Slidebar.ColorBar;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.Views.FixedTabViewPager;

/**
 * 消息页：消息列表和通话记录两个标签页
 */
public class MainDynamicFragment extends BaseFragment {
	/**
	 * The order must match getFragmentForPage: index 0 is the message list and index 1 the call
	 * log.
	 */
	private String[] titleArray = { "消息", "通话记录" };

	/**
	 * Page types, passed to the pages by ordinal under "FRAGMENTTYPE".
	 */
	public enum FRAGMENTTYPE {
		INFO, CALL
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		showTitleBar(false, true, false);
		setTitleBarText("", "消息", "");
		setProgressBarVisible(false);
		setContentLayoutVisible(true);

		FixedTabViewPager tabViewPager = new FixedTabViewPager(mContext);
		int selectColorId = R.color.app_base_background_green;
		// Green bar under the selected tab, with thickness 8.
		tabViewPager.setScrollBar(new ColorBar(mContext, getResources().getColor(selectColorId), 8));
		tabViewPager.setIndicatorColorId(selectColorId, R.color.top_tab_unselect_color_gray);
		tabViewPager.setViewPager(titleArray.length, true);
		tabViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
		getLinearLayout().addView(tabViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void lazyLoad() {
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(titleArray[position]);
			// Each tab gets an equal share of the screen width; for example, 1080 pixels over 2
			// tabs gives 540 each.
			textView.setWidth(getResources().getDisplayMetrics().widthPixels / getCount());
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Only position 0 yields the message list; any other position yields a call log page.
			Fragment fragment = position == 0 ? new DynamicFragment() : new CallLogFragment();
			Bundle bundle = new Bundle();
			// The ordinal follows the same rule, so the message list gets INFO (0) and the call
			// log gets CALL (1).
			bundle.putInt("FRAGMENTTYPE", position == 0 ? FRAGMENTTYPE.INFO.ordinal() : FRAGMENTTYPE.CALL.ordinal());
			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
