/*
 * Web page screen that copies the PageUrl, from and urlMode intent extras into fields of
 * BaseWebViewActivity, then turns on hardware acceleration for its window. Its network, page-load
 * and share callbacks are left empty.
 */
package com.android.SYKnowingLife.Extend.Country.ui;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Extend.Country.H5.BaseWebViewActivity;

public class CommonWebViewActivity extends BaseWebViewActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate runs, so they are already set when the
		// base class creates the page. Missing integer extras default to 0.
		pageUrl = getIntent().getStringExtra("PageUrl");
		from = getIntent().getIntExtra("from", 0);
		urlMode = getIntent().getIntExtra("urlMode", 0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
	}

	@Override
	public void onPageLoadFinished(WebView view, String url, boolean isLoaded) {
	}

	@Override
	public void onSharedComplete() {

	}

}
