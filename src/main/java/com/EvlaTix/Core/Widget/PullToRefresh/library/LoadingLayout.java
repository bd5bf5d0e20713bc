/*
 * Header or footer view for the pull-to-refresh container, driven by PullToRefreshBase.
 * pullToRefresh and releaseToRefresh swap the main text, refreshing adds the spinner at natural
 * height, and reset hides the whole view. Labels set through ILoadingLayout are stored and shown
 * at the next state change. Only the refreshing label also takes effect at once while the spinner
 * shows.
 */
package com.EvlaTix.Core.Widget.PullToRefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.EvlaTix.Core.R;

/**
 * Header or footer of a PullToRefreshBase: a state text, a last-updated line and a spinner shown
 * while refreshing. Its height follows the pull.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
	private TextView mHeaderText;
	private TextView mSubHeaderText;
	private ProgressBar mHeaderProgress;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	public LoadingLayout(Context context, boolean isHeader) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		// The flag only picks the default texts; header and footer inflate the same layout.
		mPullLabel = isHeader ? "下拉刷新" : "上拉加载";
		mReleaseLabel = isHeader ? "放开即可刷新" : "放开即可加载";
		mRefreshingLabel = isHeader ? "正在刷新..." : "正在加载...";
		// Starts hidden, so nothing shows until a pull calls setPullHeight.
		reset();
	}

	/**
	 * Height the layout needs to show in full; pulling this far arms the refresh.
	 */
	public int getContentSize() {
		View content = getChildAt(0);
		// Width at most the current width, and at least 1 px so a view not yet laid out still
		// measures; height unbounded. The result is the height the content wants, which
		// PullToRefreshBase compares with the pull distance.
		content.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return content.getMeasuredHeight();
	}

	/**
	 * Shows the layout at the given height in pixels.
	 */
	public void setPullHeight(int height) {
		// Any pull height, even 0, makes the view visible; only reset hides it again.
		setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.height = height;
			setLayoutParams(params);
		}
	}

	public void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	public void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	public void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderProgress.setVisibility(View.VISIBLE);
		setPullHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderProgress.setVisibility(View.GONE);
		setPullHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setVisibility(View.GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		// A visible spinner means the layout is in the refreshing state, so the new text replaces
		// the one on screen.
		if (mHeaderProgress.getVisibility() == View.VISIBLE) {
			mHeaderText.setText(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}
}
