/*
 * Web view with a thin horizontal ProgressBar added as a child view. A WebChromeClient set at
 * construction feeds the bar the page's load progress and hides it at 100.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 类描述：顶部带加载进度条的WebView
 * 
 */
public class ProgressWebView extends BaseWebView {

	private ProgressBar progressBar;

	public ProgressWebView(Context context) {
		super(context);
		initProgressBar(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initProgressBar(context);
	}

	private void initProgressBar(Context context) {
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3dp converted to pixels, for example 3 × density 2.0 = 6px.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		// This client is what drives the bar, so a different chrome client set later would stop
		// the updates.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 加载完成后隐藏进度条
				progressBar.setProgress(newProgress);
				// The bar is shown again as soon as a new load reports less than 100.
				progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
