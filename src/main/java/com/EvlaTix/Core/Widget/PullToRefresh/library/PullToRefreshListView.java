package com.EvlaTix.Core.Widget.PullToRefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.EvlaTix.Core.R;

/**
 * Pull-to-refresh ListView. The pull header is the list's first header row, so item positions
 * count it. A footer row tells whether more pages can be loaded and spins while one loads.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public enum LoadMoreType {
		MORE, NOMORE
	}

	private View mLoadMoreView;
	private TextView mLoadMoreText;
	private ProgressBar mLoadMoreProgress;
	private LoadMoreType mLoadMoreType = LoadMoreType.MORE;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected void addHeaderLayout(LoadingLayout headerLayout) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(headerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		getRefreshableView().addHeaderView(frame, null, false);
	}

	/**
	 * The empty header row is skipped by the list, so the first row may be at position 1.
	 */
	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		return first == null || (list.getFirstVisiblePosition() <= 1 && first.getTop() >= list.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * Shows emptyView in place of the list while the adapter has no rows.
	 */
	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		addViewInternal(emptyView, indexOfChild(getRefreshableView()) + 1,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		getRefreshableView().setEmptyView(emptyView);
	}

	/**
	 * MORE: more pages can be pulled up; NOMORE: all rows are loaded.
	 */
	public void setLoadMoreTips(LoadMoreType type) {
		mLoadMoreType = type;
		initLoadMoreView();
		mLoadMoreText.setText(type == LoadMoreType.MORE ? "上拉加载更多" : "没有更多了");
	}

	/**
	 * Shows or hides the spinner of the footer row while a page loads.
	 */
	public void showProgressBar(boolean show) {
		initLoadMoreView();
		mLoadMoreProgress.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			mLoadMoreText.setText("正在加载...");
		} else {
			setLoadMoreTips(mLoadMoreType);
		}
	}

	private void initLoadMoreView() {
		if (mLoadMoreView == null) {
			mLoadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_load_more, getRefreshableView(), false);
			mLoadMoreText = (TextView) mLoadMoreView.findViewById(R.id.pull_to_refresh_load_more_text);
			mLoadMoreProgress = (ProgressBar) mLoadMoreView.findViewById(R.id.pull_to_refresh_load_more_progress);
			getRefreshableView().addFooterView(mLoadMoreView, null, false);
		}
	}
}
