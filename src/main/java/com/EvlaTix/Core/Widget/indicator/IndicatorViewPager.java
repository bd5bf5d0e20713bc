/*
 * Keeps an Indicator and a ViewPager in step by listening to both. A tab tap moves the pager
 * without animation. A page change selects the matching tab and then gives the optional
 * page-change listener the old and new index. setAdapter hands the pager adapter and the tab
 * adapter from one IndicatorPagerAdapter to the two views, then aligns the tab with the pager's
 * page. IndicatorFragmentPagerAdapter builds both adapters over the same getCount.
 */
package com.EvlaTix.Core.Widget.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Joins an Indicator and a ViewPager: tapping a tab shows its page, and paging selects its tab.
 */
public class IndicatorViewPager {
	protected Indicator indicatorView;
	protected ViewPager viewPager;
	private OnIndicatorPageChangeListener onIndicatorPageChangeListener;

	public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
		this.indicatorView = indicator;
		this.viewPager = viewPager;
		indicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View selectItemView, int select, int preSelect) {
				// If this changes the page, the pager listener below selects the tab. The
				// indicator's own setCurrentItem call, made after this returns, then finds the
				// same index and is skipped as a repeat.
				IndicatorViewPager.this.viewPager.setCurrentItem(select, false);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Read before setCurrentItem so the listener gets the previous tab rather than the
				// new one.
				int preItem = indicatorView.getCurrentItem();
				indicatorView.setCurrentItem(position);
				if (onIndicatorPageChangeListener != null) {
					onIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
				}
			}
		});
	}

	public void setAdapter(IndicatorPagerAdapter adapter) {
		viewPager.setAdapter(adapter.getPagerAdapter());
		indicatorView.setAdapter(adapter.getIndicatorAdapter());
		// The indicator's setAdapter selects tab 0; this moves the selection to whatever page the
		// pager is actually on.
		indicatorView.setCurrentItem(viewPager.getCurrentItem());
	}

	public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener onIndicatorPageChangeListener) {
		this.onIndicatorPageChangeListener = onIndicatorPageChangeListener;
	}

	public interface OnIndicatorPageChangeListener {
		void onIndicatorPageChange(int preItem, int currentItem);
	}

	public interface IndicatorPagerAdapter {
		PagerAdapter getPagerAdapter();

		Indicator.IndicatorAdapter getIndicatorAdapter();
	}

	/**
	 * One Fragment page and one tab view per position.
	 */
	public static abstract class IndicatorFragmentPagerAdapter implements IndicatorPagerAdapter {
		private final FragmentPagerAdapter pagerAdapter;
		private final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
			@Override
			public int getCount() {
				// Both inner adapters read the same outer getCount, so the number of tabs and the
				// number of pages come from one source.
				return IndicatorFragmentPagerAdapter.this.getCount();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return getViewForTab(position, convertView, parent);
			}
		};

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		@Override
		public PagerAdapter getPagerAdapter() {
			return pagerAdapter;
		}

		@Override
		public Indicator.IndicatorAdapter getIndicatorAdapter() {
			return indicatorAdapter;
		}
	}
}
