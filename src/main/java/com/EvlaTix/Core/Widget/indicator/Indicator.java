package com.EvlaTix.Core.Widget.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.EvlaTix.Core.Widget.indicator.Slidebar.ColorBar;

/**
 * A row of tabs of which one is selected.
 */
public interface Indicator {

	void setAdapter(IndicatorAdapter adapter);

	void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener);

	void setOnTransitionListener(OnTransitionListener onPageScrollListener);

	void setScrollBar(ColorBar scrollBar);

	void setCurrentItem(int item);

	int getCurrentItem();

	/**
	 * Called when the user taps a tab.
	 */
	interface OnItemSelectedListener {
		void onItemSelected(View selectItemView, int select, int preSelect);
	}

	/**
	 * Called for every tab when the selection changes; selectPercent is 1 for the selected tab
	 * and 0 for the others.
	 */
	interface OnTransitionListener {
		void onTransition(View view, int position, float selectPercent);
	}

	abstract class IndicatorAdapter {
		public abstract int getCount();

		public abstract View getView(int position, View convertView, ViewGroup parent);
	}
}
