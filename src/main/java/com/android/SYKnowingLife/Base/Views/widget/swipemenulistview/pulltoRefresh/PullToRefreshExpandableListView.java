/*
 * Pull-to-refresh container whose inner scrolling view is a PinnedHeaderExpandableListView, with
 * the pull and refresh handling left to the superclass.
 */
package com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 类描述：可下拉刷新的、组标题悬停并可侧滑出菜单的可展开列表
 * 
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<PinnedHeaderExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Hook through which the superclass builds the inner list; attrs are passed on so XML
	 * attributes reach it too.
	 */
	@Override
	protected PinnedHeaderExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		return new PinnedHeaderExpandableListView(context, attrs);
	}
}
