package com.EvlaTix.Core.Widget.indicator.Transition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EvlaTix.Core.Widget.indicator.Indicator;

/**
 * Colors the text of the selected tab with one color and the other tabs with another.
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {
	private int selectColor;
	private int unSelectColor;

	public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
		selectColor = context.getResources().getColor(selectColorId);
		unSelectColor = context.getResources().getColor(unSelectColorId);
		return this;
	}

	@Override
	public void onTransition(View view, int position, float selectPercent) {
		TextView textView = getTextView(view);
		if (textView != null) {
			textView.setTextColor(selectPercent >= 0.5f ? selectColor : unSelectColor);
		}
	}

	/**
	 * The tab view itself, or the first TextView inside it.
	 */
	private TextView getTextView(View tabItemView) {
		if (tabItemView instanceof TextView) {
			return (TextView) tabItemView;
		}
		if (tabItemView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) tabItemView;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView textView = getTextView(group.getChildAt(i));
				if (textView != null) {
					return textView;
				}
			}
		}
		return null;
	}
}
