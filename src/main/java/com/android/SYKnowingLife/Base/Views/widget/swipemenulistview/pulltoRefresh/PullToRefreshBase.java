/*
 * Adapts the base library's pull-to-refresh view so callers use this package's own Mode, State and
 * listener types. Each setter converts its argument to the library's types and forwards it to the
 * superclass, which does all the pulling and refreshing. Enums cross between the two sides by
 * constant name, so both Mode enums and both State enums must keep identical constant names.
 */
package com.android.SYKnowingLife.Base.Views.widget.swipemenulistview.pulltoRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类描述：下拉刷新 刷新动作与公共库的下拉刷新相同，模式、状态和回调使用本包自己的类型
 * 
 */
public abstract class PullToRefreshBase<T extends View> extends com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase<T> {

	public PullToRefreshBase(Context context) {
		super(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Converts by name, so PULL_FROM_END here becomes the library's PULL_FROM_END; a name the
	 * library lacks would make valueOf throw IllegalArgumentException.
	 */
	public void setMode(Mode mode) {
		super.setMode(com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase.Mode.valueOf(mode.name()));
	}

	public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
		// The library's refreshView argument is ignored and this instance is passed instead, so
		// the caller's listener receives this package's type.
		super.setOnRefreshListener(new com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase.OnRefreshListener2<T>() {
			@Override
			public void onPullDownToRefresh(com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onPullDownToRefresh(PullToRefreshBase.this);
			}

			@Override
			public void onPullUpToRefresh(com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase<T> refreshView) {
				listener.onPullUpToRefresh(PullToRefreshBase.this);
			}
		});
	}

	public void setOnPullEventListener(final OnPullEventListener<T> listener) {
		super.setOnPullEventListener(new com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase.OnPullEventListener<T>() {
			@Override
			public void onPullEvent(com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase<T> refreshView,
					com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase.State state,
					com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase.Mode direction) {
				// State and direction are mapped back by constant name before reaching the
				// caller's listener.
				listener.onPullEvent(PullToRefreshBase.this, State.valueOf(state.name()), Mode.valueOf(direction.name()));
			}
		});
	}

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}
}
