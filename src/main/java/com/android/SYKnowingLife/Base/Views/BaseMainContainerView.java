/*
 * Page frame made of a title bar with left, middle and right text views, a progress bar, a content
 * layout and a tips image. The three title views use this class as their click listener and
 * forward taps to the OnTitleBarListener given to the constructor. The other methods are
 * visibility, background, padding and text-size setters, plus getters that expose the child views
 * for pages to fill.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Core.Utils.OnTitleBarListener;

/**
 * 类描述：界面公共容器 包括标题栏(左、中、右)、进度条、内容区和无数据提示图
 * 
 */
public class BaseMainContainerView extends LinearLayout implements View.OnClickListener {

	private View titleBar;
	private TextView tvLeft;
	private TextView tvMiddle;
	private TextView tvRight;
	private ProgressBar progressBar;
	private LinearLayout contentLayout;
	private ImageView ivTips;

	private OnTitleBarListener titleBarListener;

	/**
	 * A null listener is allowed; title-bar taps are then ignored.
	 */
	public BaseMainContainerView(Context context, OnTitleBarListener listener) {
		super(context);
		this.titleBarListener = listener;
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		// Inflates with this view as the root, so the layout's children become children of this
		// LinearLayout.
		LayoutInflater.from(context).inflate(R.layout.base_main_container_view, this);
		titleBar = findViewById(R.id.base_title_bar);
		tvLeft = (TextView) findViewById(R.id.base_title_left);
		tvMiddle = (TextView) findViewById(R.id.base_title_middle);
		tvRight = (TextView) findViewById(R.id.base_title_right);
		progressBar = (ProgressBar) findViewById(R.id.base_progress_bar);
		contentLayout = (LinearLayout) findViewById(R.id.base_content_layout);
		ivTips = (ImageView) findViewById(R.id.base_tips_image);

		tvLeft.setOnClickListener(this);
		tvMiddle.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 标题栏点击交给页面处理
		if (titleBarListener == null)
			return;
		if (v == tvLeft) {
			titleBarListener.onLeftClick();
		} else if (v == tvMiddle) {
			titleBarListener.onMiddleClick();
		} else if (v == tvRight) {
			titleBarListener.onRightClick();
		}
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public View getTitleBar() {
		return titleBar;
	}

	public TextView getLeftTitleBar() {
		return tvLeft;
	}

	public TextView getMiddleTitleBar() {
		return tvMiddle;
	}

	public TextView getRightTitleBar() {
		return tvRight;
	}

	public ImageView getTipsImageView() {
		return ivTips;
	}

	public void showTitleBar(boolean isShowLeft, boolean isShowMiddle, boolean isShowRight) {
		tvLeft.setVisibility(isShowLeft ? VISIBLE : GONE);
		tvMiddle.setVisibility(isShowMiddle ? VISIBLE : GONE);
		tvRight.setVisibility(isShowRight ? VISIBLE : GONE);
	}

	public void setTitleBarVisible(boolean isVisible) {
		// Hides the whole bar with all three views, whereas showTitleBar only toggles the views
		// inside it.
		titleBar.setVisibility(isVisible ? VISIBLE : GONE);
	}

	public void setProgressBarVisible(boolean isVisible) {
		progressBar.setVisibility(isVisible ? VISIBLE : GONE);
	}

	public void setContentLayoutVisible(boolean isVisible) {
		contentLayout.setVisibility(isVisible ? VISIBLE : GONE);
	}

	public void setLeftBackgroundResource(int resid) {
		tvLeft.setBackgroundResource(resid);
	}

	public void setRightBackgroundResource(int resid) {
		tvRight.setBackgroundResource(resid);
	}

	public void setMiddleBackgroundResource(int resid) {
		tvMiddle.setBackgroundResource(resid);
	}

	/**
	 * 显示右侧(下一步)按钮
	 */
	public void setNextVisible() {
		// Only makes the right view visible; its text and background stay as set before.
		tvRight.setVisibility(VISIBLE);
	}

	public void setRightPadding(int left, int top, int right, int bottom) {
		// Values are in pixels, as View.setPadding takes them.
		tvRight.setPadding(left, top, right, bottom);
	}

	public void setRightTextSize(float size) {
		// TextView.setTextSize takes scaled-pixel units, so 16 means 16sp.
		tvRight.setTextSize(size);
	}
}
