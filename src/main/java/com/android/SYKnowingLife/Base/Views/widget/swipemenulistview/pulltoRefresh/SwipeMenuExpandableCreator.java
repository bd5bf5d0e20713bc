/*
 * Callback that fills a swipe menu, separately for group rows and for child rows.
 */
package com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh;

/**
 * 类描述：为可展开列表的组行和子项行分别生成侧滑菜单
 * 
 */
public interface SwipeMenuExpandableCreator {
	void createGroup(SwipeMenu menu);

	void createChild(SwipeMenu menu);
}
