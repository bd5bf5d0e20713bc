/*
 * Wraps a FixedIndicatorView with splitAuto off in a horizontal scroller, so tabs keep their own
 * width and may run past the visible area. Every Indicator call is forwarded to that inner row.
 * setCurrentItem additionally scrolls the selected tab to the center.
 */
package com.EvlaTix.Core.Widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.EvlaTix.Core.Widget.indicator.Slidebar.ColorBar;

/**
 * Tabs of their own width in a horizontal scroll; the selected tab is scrolled into the middle.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
	private FixedIndicatorView fixedIndicatorView;

	public ScrollIndicatorView(Context context) {
		super(context);
		init(context);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		// Stretches the row to the viewport when the tabs together are narrower than it.
		setFillViewport(true);
		fixedIndicatorView = new FixedIndicatorView(context);
		fixedIndicatorView.splitAuto = false;
		addView(fixedIndicatorView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		fixedIndicatorView.setAdapter(adapter);
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener) {
		fixedIndicatorView.setOnItemSelectListener(onItemSelectedListener);
	}

	@Override
	public void setOnTransitionListener(OnTransitionListener onTransitionListener) {
		fixedIndicatorView.setOnTransitionListener(onTransitionListener);
	}

	@Override
	public void setScrollBar(ColorBar scrollBar) {
		fixedIndicatorView.setScrollBar(scrollBar);
	}

	@Override
	public void setCurrentItem(int item) {
		fixedIndicatorView.setCurrentItem(item);
		// Reads the index back from the inner row instead of using item, so a rejected
		// out-of-range request scrolls to the tab that is still selected.
		final View tab = fixedIndicatorView.getChildAt(fixedIndicatorView.getCurrentItem());
		if (tab != null) {
			// Posted so that positions and widths are read after a pending layout, e.g. right
			// after setAdapter has added the tabs.
			post(new Runnable() {
				@Override
				public void run() {
					// Centers the tab. For example, with tab left 400, tab width 100 and view
					// width 300, the scroll is 400 - (300-100)/2 = 300. HorizontalScrollView
					// clamps the target to its scroll range, so tabs near the start give 0.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public int getCurrentItem() {
		return fixedIndicatorView.getCurrentItem();
	}
}
