/*
 * Ordered list of the buttons in one swipe menu. A SwipeMenuCreator fills it, and SwipeMenuLayout
 * turns each item, in list order, into a button from left to right.
 */
package com.android.SYKnowingLife.Base.Views.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：一行的侧滑菜单 从左到右的菜单按钮
 * 
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it change the menu.
	 */
	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
