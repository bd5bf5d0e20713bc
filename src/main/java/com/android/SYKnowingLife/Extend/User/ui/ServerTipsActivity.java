/*
 * Displays the bundled servertips.html asset in a WebView under a title bar that has only a back
 * button and a title; there are no network requests, so the response callbacks are empty.
 */
package com.android.SYKnowingLife.Extend.User.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;

/**
 * 服务条款与隐私政策说明页面
 * 
 * 
 */
public class ServerTipsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载页面布局
		loadContentView(R.layout.server_tips_layout);
		// 初始化标题栏
		initTitle();
		WebView wv = (WebView) findViewById(R.id.wv);
		wv.loadUrl("file:///android_asset/servertips.html");
	}

	private void initTitle() {
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		// 设置标题栏是否可见
		showTitleBar(true, true, false);
		setLeftBackgroundResource(R.drawable.btn_bar_back);
		setTitleBarText("", "服务条款与隐私政策", "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key sets result code 1 for the caller before finishing; the
			// title-bar back button finishes without setting a result.
			setResult(1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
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

}
