/*
 * Shows a web page inside the app, with back, forward, reload and close buttons. onCreate loads
 * the layout and sets up the title bar. initData then reads the "url" extra, and initView wires
 * the buttons and configures the ProgressWebView with JavaScript, DOM storage and UTF-8 as the
 * default text encoding before loading that URL. Links the user follows open in the same view, and
 * both the title-bar back button and the close button finish the activity.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Views.ProgressWebView;
import com.android.SYKnowingLife.Core.Utils.LogUtil;

public class MeidaNoticeSoldPageActivity extends BaseActivity implements View.OnClickListener{
	private View view;
	private String url;
	private ProgressWebView mWebView;
	private ImageView imgGoBack;
	private ImageView imgGoFront;
	private ImageView imgRefresh;
	private ImageView imgClose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = loadContentView(R.layout.meida_notice_sold_page_layout);
		
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		
		setTitleBarVisible(true);
		// Only the left title-bar button is enabled; onLeftClick closes the page.
		showTitleBar(true, true, false);
		setTitleBarText("", "宝贝详情", "");
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initData() {
		// The page address comes from the url extra of the Intent that started this activity.
		url = getIntent().getStringExtra("url");
		LogUtil.v("Sold Page", url);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// Lookups go through the layout root that onCreate loads just before calling initData.
		imgGoBack = (ImageView)view.findViewById(R.id.meida_notice_sold_page_layout_go_back);
		imgGoBack.setOnClickListener(this);
		
		imgGoFront = (ImageView)view.findViewById(R.id.meida_notice_sold_page_layout_go_forward);
		imgGoFront.setOnClickListener(this);
		
		imgRefresh = (ImageView)view.findViewById(R.id.meida_notice_sold_page_layout_refresh);
		imgRefresh.setOnClickListener(this);
		
		imgClose = (ImageView)view.findViewById(R.id.meida_notice_sold_page_layout_close);
		imgClose.setOnClickListener(this);
		
		mWebView = (ProgressWebView)view.findViewById(R.id.meida_notice_sold_page_layout_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置编码为utf-8
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDomStorageEnabled(true);
		// Loading the link here and returning true keeps navigation inside this WebView instead of
		// passing the link to another app.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
                return true;
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		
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
	public void onClick(View v) {
		// Back and forward move through this WebView's own history, refresh reloads the current
		// page, and close finishes the activity.
		switch(v.getId()) {
		case R.id.meida_notice_sold_page_layout_go_back:
			mWebView.goBack();
			break;
		case R.id.meida_notice_sold_page_layout_go_forward:
			mWebView.goForward();
			break;
		case R.id.meida_notice_sold_page_layout_refresh:
			mWebView.reload();
			break;
		case R.id.meida_notice_sold_page_layout_close:
			finish();
			break;
		}
	}
}
