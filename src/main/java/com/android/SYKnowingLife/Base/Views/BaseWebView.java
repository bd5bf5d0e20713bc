/*
 * WebView whose three constructors all apply the same settings: JavaScript and DOM storage on, and
 * utf-8 as the default text encoding.
 */
package com.android.SYKnowingLife.Base.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 类描述：详情页用的WebView 页面靠JavaScript交互，默认打开JavaScript和DOM存储，编码utf-8
 * 
 */
public class BaseWebView extends WebView {

	public BaseWebView(Context context) {
		super(context);
		initSettings();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Used when a page does not declare its own charset.
		settings.setDefaultTextEncodingName("utf-8");
	}
}
