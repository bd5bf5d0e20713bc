/*
 * Hosts a web page through BaseWebViewActivity and adds a JavaScript bridge named "SelectPerson".
 * The page calls selectPerson with a callback function name, which is kept in selectPersonCallBack
 * while SelectPerson4WebActivity opens for a result. On RESULT_OK the picked User list is turned
 * into JSON and run in the page as name(json). Other request codes go to the base class.
 */
package com.android.SYKnowingLife.Extend.Country.workFlow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.WebView.iWebViewCallBack;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.Country.H5.BaseWebViewActivity;
import com.android.SYKnowingLife.Extend.Country.H5.H5UrlManager;

import java.util.ArrayList;

/**
 * 工作流程页面. The page comes from the "PageUrl" extra, or is the GZLC flow page when none is
 * given. The page may ask for an executor: SelectPerson.selectPerson(callback) opens
 * SelectPerson4WebActivity, and the picked users go back to callback([{uid,uName}]).
 */
public class WorkFlowWebViewActivity extends BaseWebViewActivity {
	private static final int REQUEST_CODE_SELECT_PERSON = 2;
	private String selectPersonCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		pageUrl = getIntent().getStringExtra("PageUrl");
		// A missing or empty PageUrl extra falls back to the common GZLC page.
		if (StringUtils.isEmpty(pageUrl)) {
			pageUrl = H5UrlManager.getCommonH5Url("GZLC", false, "");
		}
		from = getIntent().getIntExtra("from", 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void addJavascriptInterface() {
		super.addJavascriptInterface();
		// Registered under the same name the page script calls.
		mWebView.addJavascriptInterface(new SelectPerson(), "SelectPerson");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 is handled here.
		if (requestCode != REQUEST_CODE_SELECT_PERSON) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK && data != null) {
			ArrayList<User> users = data.getParcelableArrayListExtra("RESULT");
			// A cancel or missing data leaves the page's callback uncalled. For example, a
			// callback named onPick with two picks runs onPick([...two objects...]).
			mWebView.loadJSFunction(selectPersonCallBack + "(" + JsonUtil.toJson(users) + ")");
		}
	}

	private class SelectPerson extends iWebViewCallBack {
		@JavascriptInterface
		public void selectPerson(String callbackFunc) {
			// This runs on the WebView's JavaScript thread. Only one callback name is kept, so a
			// second call before the result arrives replaces the first.
			selectPersonCallBack = callbackFunc;
			Intent intent = new Intent(WorkFlowWebViewActivity.this, SelectPerson4WebActivity.class);
			intent.putExtra("RESULT", RESULT_OK);
			startActivityForResult(intent, REQUEST_CODE_SELECT_PERSON);
		}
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
