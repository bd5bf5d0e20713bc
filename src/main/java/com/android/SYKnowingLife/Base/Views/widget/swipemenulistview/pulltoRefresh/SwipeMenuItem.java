/*
 * Adds only a constructor to the shared swipe menu item, so expandable-list menus use this
 * package's type.
 */
package com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh;

import android.content.Context;

/**
 * 类描述：可展开列表侧滑菜单中的一个按钮
 * 
 */
public class SwipeMenuItem extends com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenuItem {

	public SwipeMenuItem(Context context) {
		super(context);
	}
}
