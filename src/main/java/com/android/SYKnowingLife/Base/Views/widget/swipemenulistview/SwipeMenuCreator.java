/*
 * Callback that fills a SwipeMenu with buttons through addMenuItem.
 */
package com.android.SYKnowingLife.Base.Views.widget.swipemenulistview;

/**
 * 类描述：为每一行生成侧滑菜单
 * 
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
