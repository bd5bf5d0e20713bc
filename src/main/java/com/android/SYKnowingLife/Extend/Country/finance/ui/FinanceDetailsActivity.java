/*
 * Shows one financial entry in a WebView. It reads the entry id from the launching Intent,
 * requests that entry's details and hands the reply to a bundled HTML page. The content stays
 * hidden behind a progress bar until a reply or failure arrives. On success, the page is loaded
 * with JavaScript enabled and two bridges attached, and when loading finishes the reply,
 * serialized to JSON, is passed to the page's InitPage function. The confirm button sends
 * logged-in users to ApplyFinanceActivity with the same id and shows others the login prompt.
 */
package com.android.SYKnowingLife.Extend.Country.finance.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.LocalBean.NoticeImage;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.CallUtil;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvFinancialInfo;
import com.android.SYKnowingLife.Extend.Country.finance.webEntity.FinanceWebParam;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 机构详情页面
 * **/
public class FinanceDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private WebView webView;
	private String id;
	private ImageView back;
	ProgressDialog dialogs;
	private Button confirm;
	private String fileurl = "file:///android_asset/xfxc/FinancialScan.html";
	private String json;
	public static Bitmap bitmap = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadContentView(R.layout.finance_companydetail);
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		setTitleBarVisible(false);
		// initView must run before the request because it reads the id that the request sends.
		initView();
		getCompanyDetails();
	}

	// 获得机构详情请求的方法
	private void getCompanyDetails() {
		KLApplication.getInstance_2().doRequest(mContext, "GetHvFinanceInfo",
				FinanceWebParam.paraGetHvFinanceInfo, new Object[] { id },
				mWebService, mWebService);
	}

	// 初始化控件
	private void initView() {
		back = (ImageView) findViewById(R.id.finance_companydetail_back_iv);
		back.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.finance_companydetail_webview);
		id = getIntent().getStringExtra("id");
		LogUtil.e("zhang", "机构详情获取的的id" + id);
		confirm = (Button) findViewById(R.id.finance_companydetail_post_request_b);
		confirm.setOnClickListener(this);
	}

	@Override
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	public void onSuccess(String mTag, MciResult response) {
		// Null content skips the page setup, but the layout below is still revealed, leaving the
		// WebView empty.
		if (mTag.equals("GetHvFinanceInfo") && response.getContent() != null) {
			Type type = new TypeToken<MciHvFinancialInfo>() {
			}.getType();
			// The reply goes through RequestHelper.pharseZipResult with the MciHvFinancialInfo
			// type before its content is serialized to JSON for the page.
			RequestHelper.pharseZipResult(response, type);
			json = JsonUtil.toJson(response.getContent());
			Log.i("zhang", "json" + json);
          
			WebSettings setting = webView.getSettings();
			setting.setJavaScriptEnabled(true);
			setting.setDefaultTextEncodingName("utf-8");
			// json is a field set just above, so the onPageFinished callback below can read it
			// when it injects the data.
			webView.loadUrl(fileurl);
			// Exposed to the page as "seleimg". clickAndroid2 wraps the given string as a single
			// NoticeImage, with URL and name both set to it, and opens ApplyFinanceActivity with
			// that list under "images" and position 0.
			webView.addJavascriptInterface(new Object() {

				@JavascriptInterface
				public void clickAndroid2(String img) {
					ArrayList<NoticeImage> imageList = new ArrayList<NoticeImage>();
					NoticeImage imageItem = new NoticeImage();
					imageItem.setUrl(img);
					imageItem.setName(img);
					imageList.add(imageItem);
					Intent intent = new Intent(FinanceDetailsActivity.this,
							ApplyFinanceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("images", imageList);
					bundle.putInt("position", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}, "seleimg");

			// js拨打电话
			webView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void getTel(String url) {
					// The page passes a number string, which CallUtil.DialPhone receives together
					// with this activity.
					CallUtil.DialPhone(FinanceDetailsActivity.this, url);
				}
			}, "tel");

			WebViewClient wvc = new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(final WebView view,
						String url) {

					return super.shouldOverrideUrlLoading(view, url);
				}

				// 界面加载完成
				@Override
				public void onPageFinished(WebView view, String url) {

					super.onPageFinished(view, url);
					// Runs after each finished load and calls InitPage with the JSON text inlined
					// directly into the javascript: URL as its argument.
					webView.loadUrl("javascript:InitPage(" + json + ")");
                    Log.i("url", webView.getUrl());
				}
			};

			webView.setWebViewClient(wvc);
		}
		// Reached for every reply, including other tags or null content, so the progress bar never
		// stays up after a response.
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
		confirm.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		ToastUtils.showMessage(errorMsg);
		setContentLayoutVisible(true);
		setProgressBarVisible(false);
	}

	@Override
	public void onLeftClick() {

	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.finance_companydetail_back_iv:
			finish();
			break;
		case R.id.finance_companydetail_post_request_b:
			// Applying needs a logged-in user; otherwise only the app's login prompt is shown.
			if (!UserUtil.getInstance().isLogin()) {
				KLApplication.getInstance_2().pleaseLogin(this);
			} else {
				intent = new Intent();
				intent.putExtra("id", id);
				startKLActivity(ApplyFinanceActivity.class, intent);
			}

			break;
		}

	}
   
}
