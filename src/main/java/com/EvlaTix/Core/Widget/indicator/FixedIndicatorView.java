/*
 * Lays out one tab view per adapter position in a horizontal row, keeps one of them selected, and
 * draws an optional colored bar under it. setAdapter rebuilds every child and gives each one a
 * click handler. The handler first reports the tap to the item-selected listener, with the
 * previous index, and then calls setCurrentItem. setCurrentItem stores the index and calls
 * updateSelection, which marks each child selected or not, reports 1 or 0 to the transition
 * listener, and invalidates so dispatchDraw repaints the bar.
 */
package com.EvlaTix.Core.Widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.Slidebar.ColorBar;

/**
 * Tabs sharing the width evenly, with an optional bar under the selected one.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {
	private OnItemSelectedListener onItemSelectedListener;
	private OnTransitionListener onTransitionListener;
	private ColorBar scrollBar;
	/**
	 * -1 means nothing is selected. setAdapter resets it so that the setCurrentItem(0) call at the
	 * end is not skipped as a repeat of the old selection.
	 */
	private int mSelectedTabIndex = -1;
	/** false in ScrollIndicatorView: tabs keep their own width */
	boolean splitAuto = true;
	/**
	 * Reused on every draw; only its color is changed.
	 */
	private final Paint paint = new Paint();

	public FixedIndicatorView(Context context) {
		super(context);
		init();
	}

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		removeAllViews();
		mSelectedTabIndex = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, this);
			// With splitAuto on, width 0 and weight 1 give every tab an equal share, e.g. 3 tabs
			// in 300px are 100px each. With it off, each tab keeps its own width.
			LayoutParams params = splitAuto ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
					: new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(view, params);
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemSelectedListener != null) {
						// The listener gets the old index as preSelect because mSelectedTabIndex
						// is only updated by the setCurrentItem call that follows.
						onItemSelectedListener.onItemSelected(v, position, mSelectedTabIndex);
					}
					setCurrentItem(position);
				}
			});
		}
		// With zero tabs the range check rejects this call and the index stays -1, so no bar is
		// drawn.
		setCurrentItem(0);
	}

	/**
	 * Sets the text of the first tabs to labels, in order.
	 */
	public void settitles(String[] labels) {
		// Stops at whichever runs out first, so extra labels or extra tabs are left alone.
		for (int i = 0; i < labels.length && i < getChildCount(); i++) {
			View tab = getChildAt(i);
			// Only one level down is searched: a group's first child is used, and only if it is a
			// TextView.
			if (tab instanceof ViewGroup && ((ViewGroup) tab).getChildCount() > 0) {
				tab = ((ViewGroup) tab).getChildAt(0);
			}
			if (tab instanceof TextView) {
				((TextView) tab).setText(labels[i]);
			}
		}
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	@Override
	public void setOnTransitionListener(OnTransitionListener onTransitionListener) {
		this.onTransitionListener = onTransitionListener;
		// Runs at once so the new listener learns the current state of every tab.
		updateSelection();
	}

	@Override
	public void setScrollBar(ColorBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		// Out-of-range and repeated indexes return early, so listeners are not called again for
		// the same selection.
		if (item < 0 || item >= getChildCount() || item == mSelectedTabIndex) {
			return;
		}
		mSelectedTabIndex = item;
		updateSelection();
	}

	@Override
	public int getCurrentItem() {
		return mSelectedTabIndex;
	}

	private void updateSelection() {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == mSelectedTabIndex);
			if (onTransitionListener != null) {
				onTransitionListener.onTransition(tab, i, i == mSelectedTabIndex ? 1 : 0);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The bar spans the selected child's own left and right edges, so it matches that tab even
		// when widths differ. Its height is measured up from the bottom of this view.
		if (scrollBar != null && mSelectedTabIndex >= 0 && mSelectedTabIndex < getChildCount()) {
			View tab = getChildAt(mSelectedTabIndex);
			paint.setColor(scrollBar.getColor());
			canvas.drawRect(tab.getLeft(), getHeight() - scrollBar.getHeight(), tab.getRight(), getHeight(), paint);
		}
	}
}
