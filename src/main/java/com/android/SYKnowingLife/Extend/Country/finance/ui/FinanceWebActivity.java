/*
 * Hosts a web-based loan service inside a WebView. On creation it configures the view and loads a
 * portal login URL that carries the stored token and a return path to the finance service page. A
 * WebViewClient keeps navigation inside the view and treats a "back" URL as a request to close the
 * screen. A broadcast with action "diary.fresh" reloads the page. The back key closes the screen
 * on the service page itself or when there is no history; otherwise it steps back through the
 * WebView's history.
 */
package com.android.SYKnowingLife.Extend.Country.finance.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;

/**
 * 专门加载立即申请贷款页面
 */

public class FinanceWebActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = loadContentView(R.layout.diary_layout);
		initView(view);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		setTitleBarVisible(false);
		showTitleBar(true, true, false);
		initData();
	}

	@Override
	protected void handleReceiver(final Context context,
			final Intent intent) {
		super.handleReceiver(context, intent);
		if ("diary.fresh".equals(intent.getAction())) {
			if (null != mWebService) {
				mWebView.reload();
			}
		}
	}

	/** initView 初始化WebView设置 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(View view) {
		// 加载webView
		mWebView = (WebView) view.findViewById(R.id.diary_wv);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 允许使用javascript
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		// 其他细节操作
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		// 设置WebView的加载优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 设置自动加载图片
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 图片自动加载
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			// 图片在结束后再加载
			webSettings.setLoadsImagesAutomatically(false);
		}
		// Images load automatically on KITKAT and newer. On older versions they start off and are
		// switched on in onPageFinished once the first page has loaded.
		mWebView.setWebViewClient(new webViewClient());
		mWebView.setWebChromeClient(new myWebChromeClient());
		// The software layer type draws this WebView without hardware acceleration.
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/** initData 初始化数据 */
	private void initData() {
		String filePath = getUrl("VillageFinance/FinancialService.html");
		mWebView.loadUrl(filePath);
	}

	/**
	 * 链接地址拼接
	 * 
	 * @String endUrl 后段的url 加载页面用
	 * */
	private String getUrl(final String endUrl) {
		// A missing token becomes an empty string, so the login URL is still built, only with an
		// empty token parameter.
		String authorization = SharedPreferencesUtil.getStringValueByKey(
				"Token", "");
		// returnUrl is relative: for example, endUrl "VillageFinance/FinancialService.html" gives
		// returnUrl=../VillageFinance/FinancialService.html.
		String url = "http://portal.example/VillageFinance/Login?token="
				+ authorization + "&returnUrl=../" + endUrl;
		return url;
	}

	@Override
	protected void onDestroy() {
		// Loading is stopped and the view hidden before destroy, and all of this precedes
		// super.onDestroy.
		mWebView.stopLoading();
		mWebView.setVisibility(View.GONE);
		mWebView.destroy();
		super.onDestroy();
	}

	/** webView网页监听 */
	class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			boolean result = false;
			// Both spellings of the back URL, with and without a trailing slash, close the screen,
			// and returning true marks the URL as handled. Any other URL is loaded into this same
			// view.
			if ("http://back/".equals(url) || "http://back".equals(url)) {
				finish();
				result = true;
			} else {
				view.loadUrl(url);
			}
			return result;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			// Re-enables the automatic image loading that initView turned off on older versions;
			// on newer ones it is already on and nothing changes.
			if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
				mWebView.getSettings().setLoadsImagesAutomatically(true);
			}
		}
	}

	// webView加载H5方法
	protected class myWebChromeClient extends WebChromeClient {

		public void openFileChooser(final ValueCallback<Uri> uploadMsg,
				final String acceptType, final String capture) {

		}

		public void openFileChooser(final ValueCallback<Uri> uploadMsg,
				final String acceptType) {

		}

		public void openFileChooser(final ValueCallback<Uri> uploadMsg) {

		}

		@Override
		public boolean onShowFileChooser(final WebView view,
				final ValueCallback<Uri[]> filePath,
				final FileChooserParams fileChooserParams) {
			return true;
		}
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

	/**
	 * keyCode 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The null URL case is tested first, so the contains call below never runs on null.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.getUrl() == null) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& mWebView.getUrl().contains(
						"VillageFinance/FinancialService.html")) {
			// On the service page itself, back closes the screen even if the WebView holds earlier
			// pages in its history.
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			// Returning true consumes the key, so the activity stays open.
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Every branch that calls finish ends here and returns false, leaving the key event
		// unconsumed.
		return false;
	}
}
