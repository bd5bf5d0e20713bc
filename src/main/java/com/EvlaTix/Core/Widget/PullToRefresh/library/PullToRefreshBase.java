/*
 * Turns vertical drags on a wrapped scrolling view into a pull-to-refresh state machine. init
 * stacks header, wrapped view and footer vertically. A drag starts only when the wrapped view
 * cannot scroll further in the pull direction, and pullEvent then grows the header or footer and
 * moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH. Lifting the finger either starts
 * REFRESHING or resets. setState is the one place that updates the loading layouts and tells the
 * pull event listener; the refresh listener runs from a posted Runnable that onRefreshComplete can
 * cancel.
 */
package com.EvlaTix.Core.Widget.PullToRefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a scrolling view T. Pulling down at its top (or up at its end) past the header height and
 * letting go starts a refresh and calls the refresh listener; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Pull distance is divided by this, so a 200 px drag opens the header 100 px.
	 */
	static final float FRICTION = 2.0f;

	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * Direction of the current pull or refresh, chosen per gesture from mMode; setState and
	 * callRefreshListener read it to pick the header or footer and the listener method.
	 */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private boolean mScrollingWhileRefreshingEnabled = false;
	private boolean mIsBeingDragged = false;
	/**
	 * Y of the last ACTION_DOWN; every drag distance is measured from it, not from the previous
	 * move.
	 */
	private float mInitialMotionY;
	/**
	 * Minimum movement before a drag counts, so taps and small jitter still reach the wrapped
	 * view.
	 */
	private int mTouchSlop;

	T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private OnPullEventListener<T> mOnPullEventListener;

	/** Calls the listener after the current event, unless the refresh is completed before. */
	private final Runnable mCallRefreshListener = new Runnable() {
		@Override
		public void run() {
			callRefreshListener();
		}
	};

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		// The attrs handed to createRefreshableView can carry this view's id; clearing it stops
		// the wrapped view from answering findViewById under that id.
		mRefreshableView.setId(View.NO_ID);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// Runs inside the constructor, so an override runs before the subclass's own field
		// initialisers; it may rely only on the wrapped view created just above.
		addHeaderLayout(mHeaderLayout);
		// Zero height with weight 1 lets the wrapped view take all the space the header and footer
		// leave.
		addViewInternal(mRefreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addViewInternal(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Creates the wrapped view; attrs are the ones given to this view.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Places the header; by default above the wrapped view.
	 */
	protected void addHeaderLayout(LoadingLayout headerLayout) {
		addViewInternal(headerLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected boolean isReadyForPullStart() {
		// canScrollVertically(-1) is false only at the top, so a pull from the start can begin
		// only there; the end check mirrors it at the bottom.
		return !mRefreshableView.canScrollVertically(-1);
	}

	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}

	/**
	 * Children given in a layout file go into the wrapped view.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The layout inflater adds XML children through addView, so they land in the wrapped view;
		// the header, wrapped view and footer go in through addViewInternal instead.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	protected final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public State getState() {
		return mState;
	}

	public boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// Only one refresh listener is kept; setting either kind clears the other.
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/**
	 * The texts of the header (includeStart) and/or the footer (includeEnd).
	 */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// A new proxy on each call, holding the live layouts, so texts set on it apply to them at
		// once.
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.layouts.add(mHeaderLayout);
		}
		if (includeEnd) {
			proxy.layouts.add(mFooterLayout);
		}
		return proxy;
	}

	/**
	 * Shows the header spinning and calls the refresh listener, as a pull does. Does nothing
	 * while already refreshing.
	 */
	public void setRefreshing() {
		if (!isRefreshing()) {
			// A refresh started in code uses the footer only when the mode allows pulling from the
			// end but not from the start; BOTH and DISABLED use the header.
			mCurrentMode = mMode.permitsPullFromEnd() && !mMode.permitsPullFromStart() ? Mode.PULL_FROM_END
					: Mode.PULL_FROM_START;
			setState(State.REFRESHING);
			// Posting lets the refreshing state draw first; an onRefreshComplete before the post
			// runs removes it.
			post(mCallRefreshListener);
		}
	}

	public void onRefreshComplete() {
		if (isRefreshing()) {
			removeCallbacks(mCallRefreshListener);
			setState(State.RESET);
		}
	}

	private void callRefreshListener() {
		// Skips a posted call that runs after the state has already left REFRESHING.
		if (!isRefreshing()) {
			return;
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			// OnRefreshListener2 is told the direction; mCurrentMode is only ever set to one of
			// these two values.
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	final void setState(State state) {
		mState = state;
		// The layout is picked before the switch, so callers must set mCurrentMode before calling
		// this.
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
		switch (state) {
			case RESET:
				// RESET hides both layouts whatever the direction was.
				mHeaderLayout.reset();
				mFooterLayout.reset();
				break;
			case PULL_TO_REFRESH:
				layout.pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				layout.releaseToRefresh();
				break;
			case REFRESHING:
				// With DISABLED a refresh started in code still enters REFRESHING and notifies,
				// but shows no spinner.
				if (mMode != Mode.DISABLED) {
					layout.refreshing();
				}
				break;
		}
		if (mOnPullEventListener != null) {
			mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Disabled: every touch passes through to the wrapped view.
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isRefreshing()) {
					// While refreshing, moves are taken from the wrapped view unless scrolling
					// during a refresh was allowed.
					return !mScrollingWhileRefreshingEnabled;
				}
				checkStartDrag(event.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		// Once this returns true the children receive ACTION_CANCEL and the rest of the gesture
		// goes to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		if (isRefreshing()) {
			return !mScrollingWhileRefreshingEnabled;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = event.getY();
				// Claims the gesture only if a pull could start in some direction, so its later
				// moves come here.
				return isReadyForPullStart() || isReadyForPullEnd();
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					// Covers gestures that reached onTouchEvent without interception, such as when
					// no child took the down event.
					checkStartDrag(event.getY());
				}
				if (mIsBeingDragged) {
					pullEvent(event.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Release starts a refresh only past the threshold and with a listener set;
					// otherwise the layouts collapse.
					if (mState == State.RELEASE_TO_REFRESH
							&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
						setState(State.REFRESHING);
						post(mCallRefreshListener);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void checkStartDrag(float y) {
		// With a slop of 8 px, moving 10 px down starts a start pull if at the top, 10 px up
		// starts an end pull if at the end, and 5 px either way starts nothing.
		float diff = y - mInitialMotionY;
		if (diff > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
			mIsBeingDragged = true;
		} else if (diff < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
			mIsBeingDragged = true;
		}
	}

	/**
	 * Grows the header (or footer) with the pull and arms the refresh past its full height.
	 */
	private void pullEvent(float y) {
		float diff = y - mInitialMotionY;
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
		// Movement against the pull direction counts as 0; a footer pull with the finger 150 px
		// above its start gives diff -150, so 150 / 2 = 75 px.
		int value = Math.round(Math.max(0, mCurrentMode == Mode.PULL_FROM_END ? -diff : diff) / FRICTION);
		layout.setPullHeight(value);
		// With header content 60 px high, a drag of 120 px reaches the release state.
		State state = value >= layout.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		// setState runs only on a change, so the pull event listener hears each transition once.
		if (mState != state) {
			setState(state);
		}
	}

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/** Older names of PULL_FROM_START and PULL_FROM_END. */
		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
		/**
		 * Plain aliases, identical to the newer constants under ==.
		 */
		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/**
	 * Passes the texts to several loading layouts at once.
	 */
	static class LoadingLayoutProxy implements ILoadingLayout {
		/**
		 * Filled by getLoadingLayoutProxy; each setter forwards to them in insertion order.
		 */
		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout layout : layouts) {
				layout.setLastUpdatedLabel(label);
			}
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setPullLabel(pullLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setRefreshingLabel(refreshingLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setReleaseLabel(releaseLabel);
			}
		}
	}
}
