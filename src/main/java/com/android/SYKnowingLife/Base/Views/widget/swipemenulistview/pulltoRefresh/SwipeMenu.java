/*
 * Adds only a constructor to the shared swipe menu, giving the expandable-list creator this
 * package's type.
 */
package com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh;

import android.content.Context;

/**
 * 类描述：可展开列表一行(组或子项)的侧滑菜单
 * 
 */
public class SwipeMenu extends com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.SwipeMenu {

	public SwipeMenu(Context context) {
		super(context);
	}
}
