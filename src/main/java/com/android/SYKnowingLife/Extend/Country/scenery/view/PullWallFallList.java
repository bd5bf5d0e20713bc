/*
 * A ScrollView whose single body stacks, top to bottom, a pull header, the caller's header views,
 * a two-column row and a footer text. fill() rebuilds both columns from the adapter whenever the
 * adapter reports a change. A downward drag at the top grows the header; releasing it past
 * PULL_HEIGHT calls onRefresh. Scrolling to the footer or tapping it calls onLoadMore. Callers
 * must end each call with stopRefresh, stopLoadMore or closeLoadMore, because the refreshing and
 * loadingMore flags block new requests until then.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 两列瀑布流：表头与两列一起滚动；顶部下拉松开刷新，滚到底部（或点底部文字）加载更多
 */
public class PullWallFallList extends ScrollView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * In pixels. Releasing a pull past this distance triggers a refresh, and the header keeps this
	 * height while refreshing.
	 */
	private static final int PULL_HEIGHT = 120;

	private LinearLayout headers;
	private LinearLayout[] columns = new LinearLayout[2];
	private TextView headerText, footer;
	private ListAdapter adapter;
	private View emptyView;
	private IXListViewListener listener;
	/**
	 * While refreshing or loadingMore is true, no further load-more starts. A refresh cannot start
	 * a new pull while one is running.
	 */
	private boolean pullLoadEnable, refreshing, loadingMore;
	private float lastY;
	/**
	 * The current pull in pixels, equal to half the finger travel.
	 */
	private int pullDistance;
	private String refreshTime = "";

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public PullWallFallList(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		headerText = text(context);
		// A height of 0 hides the pull header until a drag begins.
		headerText.setHeight(0);
		body.addView(headerText);
		headers = new LinearLayout(context);
		headers.setOrientation(LinearLayout.VERTICAL);
		body.addView(headers);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < 2; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			// A width of 0 with weight 1 splits the row evenly between the two columns.
			row.addView(columns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		body.addView(row);
		footer = text(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		body.addView(footer);
		addView(body);
	}

	private TextView text(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, 20, 0, 20);
		return t;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void addHeaderView(View view) {
		headers.addView(view);
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter's observer is removed first, so a replaced adapter no longer redraws
		// this view.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		fill();
	}

	/** 重新生成两列：第 i 项放在第 i % 2 列 */
	private void fill() {
		// Every item view is rebuilt without a convertView on each change. For example, 5 items
		// put indexes 0, 2 and 4 in the left column and 1 and 3 in the right.
		int count = adapter == null ? 0 : adapter.getCount();
		for (LinearLayout column : columns)
			column.removeAllViews();
		for (int i = 0; i < count; i++)
			columns[i % 2].addView(adapter.getView(i, null, columns[i % 2]));
		if (emptyView != null)
			emptyView.setVisibility(count == 0 ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Disabling leaves the footer text as it was and only stops startLoadMore.
		if (enable)
			footer.setText("查看更多");
	}

	public void setFootViewVisiable(boolean visible) {
		footer.setVisibility(visible ? VISIBLE : GONE);
	}

	public void stopRefresh(boolean hasMore) {
		refreshing = false;
		headerText.setHeight(0);
		// After a refresh the footer says whether another page exists.
		footer.setText(hasMore ? "查看更多" : "没有更多了");
	}

	public void stopLoadMore(boolean hasMore) {
		loadingMore = false;
		footer.setText(hasMore ? "查看更多" : "没有更多了");
	}

	public void closeLoadMore() {
		loadingMore = false;
		footer.setText("没有更多了");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loadingMore && !refreshing && listener != null) {
			loadingMore = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the finger delta independent of this view's own
			// scrolling.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// A pull starts only at the top with no refresh running. It continues while
			// pullDistance > 0, even on upward moves, so the header can shrink back. Returning
			// true stops the ScrollView from scrolling during the pull. For example, a 300 px drag
			// gives 150 > 120 and shows the release prompt.
			if (!refreshing && getScrollY() == 0 && (dy > 0 || pullDistance > 0)) {
				pullDistance = Math.max(0, pullDistance + (int) (dy / 2));
				headerText.setHeight(pullDistance);
				headerText.setText((pullDistance > PULL_HEIGHT ? "松开刷新数据" : "下拉刷新") + "\n最近更新:" + refreshTime);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold holds the header at PULL_HEIGHT and refreshes.
			// Otherwise the header collapses, unless a refresh is already showing.
			if (pullDistance > PULL_HEIGHT && listener != null) {
				refreshing = true;
				headerText.setHeight(PULL_HEIGHT);
				headerText.setText("正在刷新...");
				listener.onRefresh();
			} else if (!refreshing) {
				headerText.setHeight(0);
			}
			pullDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires only on downward scrolls, once the viewport bottom reaches the footer's top. For
		// example, with 2000 px of content, an 80 px footer and an 800 px view, it fires when t >=
		// 1120.
		if (t > oldt && t + getHeight() >= getChildAt(0).getHeight() - footer.getHeight())
			startLoadMore();
	}
}
