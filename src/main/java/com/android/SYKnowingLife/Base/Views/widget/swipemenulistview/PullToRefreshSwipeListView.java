/*
 * Pull-to-refresh wrapper around a SwipeMenuListView. PullToRefreshBase supplies the pull
 * behavior, and this class creates the inner list and forwards the adapter, item clicks and an
 * empty view to it. No header row is added to the list here, so click positions are not shifted by
 * one.
 */
package com.android.SYKnowingLife.Base.Views.widget.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;

/**
 * 类描述：可下拉刷新的侧滑菜单列表 刷新头放在列表上方，不占列表的位置，点击的position即数据的位置
 * 
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeMenuListView> {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		return new SwipeMenuListView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		// The adapter goes straight to the inner list; this wrapper keeps no reference to it.
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * 列表为空时在列表的位置显示emptyView
	 */
	public void setEmptyView(View emptyView) {
		// A view can have only one parent, so emptyView is detached before being re-added.
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		// Inserted right after the list with height 0 and weight 1, so it takes the leftover space
		// beside the list.
		addViewInternal(emptyView, indexOfChild(getRefreshableView()) + 1,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		// The AdapterView then hides the list and shows emptyView while the adapter reports no
		// items.
		getRefreshableView().setEmptyView(emptyView);
	}
}
