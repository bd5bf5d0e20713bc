/*
 * Hosts a scrolling tab strip over a ViewPager and builds one AroundCountryFragment per column
 * once initIndicatorViewPager supplies the columns. The columns are copied into this view's own
 * list, which the tab titles and the page fragments both read by position. Each page receives its
 * column's name and FSCID in a VillageColsParcelable under the "Column" argument key, which is the
 * key AroundCountryFragment reads. release clears the column list and drops the indicator, pager
 * and adapter references.
 */
package com.android.SYKnowingLife.Extend.Country.AroundCountry.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import com.android.SYKnowingLife.Extend.Media.ui.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.IndicatorViewPager;
import com.EvlaTix.Core.Widget.indicator.ScrollIndicatorView;
import com.EvlaTix.Core.Widget.indicator.Slidebar.ColorBar;
import com.EvlaTix.Core.Widget.indicator.Transition.OnTransitionTextListener;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity.MciVillageInfoCol;
import com.android.SYKnowingLife.Extend.Country.AroundCountry.WebEntity.VillageColsParcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 县内通告栏目
 * 
 */
public class AroundCountryIndicatorView extends LinearLayout {
	private static final int selectColorId = R.color.top_tab_select_color_blue;
	private static final int unSelectColorId = R.color.top_tab_unselect_color_gray;
	private ScrollIndicatorView indicator;
	private ViewPager viewPager;
	private IndicatorViewPager indicatorViewPager;
	private List<MciVillageInfoCol> mciVillageInfoCols = new ArrayList<MciVillageInfoCol>();
	private Context mContext;
	private ColumnsAdapter columnsAdapter;
	private FragmentManager fragmentManager;

	public AroundCountryIndicatorView(Context context) {
		this(context, null);
	}

	public AroundCountryIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AroundCountryIndicatorView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this view as the root attaches the layout's tab strip and pager directly
		// to it.
		View view = LayoutInflater.from(context).inflate(R.layout.indicatorview_scrollviewpager, AroundCountryIndicatorView.this);
		indicator = (ScrollIndicatorView) view.findViewById(R.id.tab_indicator);
		viewPager = (ViewPager) view.findViewById(R.id.tab_viewPager);
		int selectColor = context.getResources().getColor(selectColorId);
		indicator.setScrollBar(new ColorBar(context, selectColor, 5));
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(context, selectColorId, unSelectColorId));
		// Up to 10 pages on each side of the current one stay alive, so switching among a few
		// columns keeps their fragments and loaded lists.
		viewPager.setOffscreenPageLimit(10);
		viewPager.setCanScroll(true);
		viewPager.setCurrentItem(0);

		// The tab strip and pager are linked once here; initIndicatorViewPager later only replaces
		// the adapter.
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
	}

	/**
	 * 初始化viewpager
	 * */

	public void initIndicatorViewPager(FragmentManager fragmentManager,
			List<MciVillageInfoCol> mciVillageInfoCols) {
		this.fragmentManager = fragmentManager;
		// The caller's list is copied, so later changes to it do not alter the tabs.
		if (this.mciVillageInfoCols != null) {
			this.mciVillageInfoCols.clear();
		}
		this.mciVillageInfoCols.addAll(mciVillageInfoCols);
		// A new adapter is built on each call, so the pager rebuilds its pages for the new set of
		// columns.
		columnsAdapter = new ColumnsAdapter(fragmentManager);
		indicatorViewPager.setAdapter(columnsAdapter);
	}


	public synchronized void release() throws Exception {
		if (mciVillageInfoCols != null) {
			mciVillageInfoCols.clear();
		}
		mciVillageInfoCols = null;
		indicator = null;
		viewPager = null;
		indicatorViewPager = null;
		columnsAdapter = null;
	}

	private final class ColumnsAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public ColumnsAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return mciVillageInfoCols.size();
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_top, container, false);
			}

			// The root of the tab_top layout is cast to TextView, so that layout must be a single
			// TextView.
			TextView textView = (TextView) convertView;
			textView.setText(getItem(position).getFName());
			textView.setPadding(15, 0, 15, 0);
			textView.setBackgroundResource(R.drawable.bg_smartinfo_title);
			return convertView;
		}

		/**
		 * An index outside the list returns null instead of throwing.
		 */
		private MciVillageInfoCol getItem(int position) {
			MciVillageInfoCol mciVillageInfoCol = null;
			try {
				mciVillageInfoCol = mciVillageInfoCols.get(position);
			} catch (Exception e) {
			}

			return mciVillageInfoCol;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Each page gets a new fragment that carries only the column name and FSCID; the
			// fragment loads its own data.
			AroundCountryFragment fragment = new AroundCountryFragment();
			Bundle bundle = new Bundle();
			VillageColsParcelable villageColsParcelable = new VillageColsParcelable();
			villageColsParcelable.setFName(getItem(position).getFName());
			villageColsParcelable.setFSCID(getItem(position).getFSCID());
			bundle.putParcelable("Column", villageColsParcelable);
			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
