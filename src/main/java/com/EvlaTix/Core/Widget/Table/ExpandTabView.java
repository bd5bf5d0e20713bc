/*
 * A horizontal row of equal-width text tabs, each bound by index to a panel view. setValue builds
 * the tabs. A tap on a tab closes its own open panel, or else closes any other panel and shows
 * this one in a PopupWindow anchored below the row. selectPosition tracks the open tab, and the
 * popup's dismiss listener is the one place that clears it and restores the tab color, whether the
 * panel closed through a tab, onPressBack or the window itself.
 */
package com.EvlaTix.Core.Widget.Table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row of filter tabs. Tapping a tab drops its panel view down below the row; tapping it again,
 * or onPressBack, closes the panel.
 */
public class ExpandTabView extends LinearLayout {
	private static final int COLOR_OPEN = Color.parseColor("#09b992");
	private static final int COLOR_CLOSED = Color.parseColor("#333333");

	private ArrayList<TextView> mToggleButtons = new ArrayList<TextView>();
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PopupWindow mPopupWindow;
	/**
	 * -1 while no panel is open.
	 */
	private int selectPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * One tab per text, each opening the view at the same index.
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		mToggleButtons.clear();
		mViewArray = viewArray;
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		// Tabs are counted from viewArray, so textArray needs at least as many entries.
		for (int i = 0; i < viewArray.size(); i++) {
			TextView tButton = new TextView(getContext());
			tButton.setText(textArray.get(i));
			tButton.setGravity(Gravity.CENTER);
			tButton.setSingleLine(true);
			tButton.setPadding(padding, padding, padding, padding);
			tButton.setTextColor(COLOR_CLOSED);
			final int position = i;
			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectPosition == position) {
						onPressBack();
					} else {
						showPopup(position);
					}
				}
			});
			// Zero width with weight 1 splits the row evenly; three tabs each get a third.
			addView(tButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			mToggleButtons.add(tButton);
		}
	}

	public void setTitle(String valueText, int position) {
		// Positions at or past the tab count are ignored here, and getTitle returns an empty
		// string for them.
		if (position < mToggleButtons.size()) {
			mToggleButtons.get(position).setText(valueText);
		}
	}

	public String getTitle(int position) {
		if (position < mToggleButtons.size() && mToggleButtons.get(position).getText() != null) {
			return mToggleButtons.get(position).getText().toString();
		}
		return "";
	}

	/**
	 * Closes the open panel. Returns false when none was open.
	 */
	public boolean onPressBack() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		}
		return false;
	}

	private void showPopup(int position) {
		// Dismissing the old popup runs its listener, which resets the previous tab's color and
		// selectPosition before the new tab is marked.
		onPressBack();
		View view = mViewArray.get(position);
		// The same panel view is reused each time it opens, so it is detached from the earlier
		// popup before a new window takes it as content.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (selectPosition >= 0 && selectPosition < mToggleButtons.size()) {
					mToggleButtons.get(selectPosition).setTextColor(COLOR_CLOSED);
				}
				selectPosition = -1;
			}
		});
		// Set only after the old popup's dismiss listener has cleared it, so the new value
		// survives.
		selectPosition = position;
		mToggleButtons.get(position).setTextColor(COLOR_OPEN);
		mPopupWindow.showAsDropDown(this);
	}
}
