/*
 * Plays a village video page in a WebView that loads the "PageUrl" extra with JavaScript enabled.
 * Lifecycle pause, resume and destroy are forwarded to the WebView so playback stops when the
 * screen leaves, and the progress bar is hidden once the page finishes loading. No network
 * requests are made, so the result callbacks are empty.
 */
package com.android.SYKnowingLife.Extend.Country.Village.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;

/**
 * 乡情视频：在页面中播放 PageUrl 所指的视频页
 */
public class VideoPlayActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		loadContentView(mWebView);
		showTitleBar(true, true, false);
		setTitleBarText("", "乡情视频", "");
		setTitleBarVisible(true);
		setLeftBackgroundResource(com.android.EvlaTix.sy.R.drawable.btn_bar_back);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The progress bar is hidden only after a page finishes loading.
				setProgressBarVisible(false);
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("PageUrl"));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwarding pause lets the WebView suspend media and scripts while the activity is in the
		// background.
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so its resources are released while the
		// activity still exists.
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
	}
}
