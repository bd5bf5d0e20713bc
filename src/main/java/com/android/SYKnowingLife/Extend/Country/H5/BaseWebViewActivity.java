/*
 * An abstract activity that hosts an HTML5WebView, loads pageUrl into it and links page JavaScript
 * to the native title bar, payment and sharing. onCreate builds the view, then either restores
 * saved WebView state or starts a load; in urlMode 1 the load waits until JsFrameWorkManager
 * reports the local JS framework through onJsFrameworkReady. When a page finishes, MyWebViewClient
 * swaps the progress bar for the content, injects the framework when urlMode is not 0, and calls
 * the subclass hook onPageLoadFinished. Back and left-button presses walk the web history before
 * closing, and payment results return through onActivityResult to a JavaScript callback named by
 * the page.
 */
package com.android.SYKnowingLife.Extend.Country.H5;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.EvlaTix.Core.UmengShare.ShareManager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.WebView.iWebViewCallBack;
import com.android.SYKnowingLife.Core.Utils.FileAccessor;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.diary.ui.DiaryAddActivity;
import com.android.SYKnowingLife.Extend.Country.webBean.initPar;
import com.android.SYKnowingLife.Extend.Country.workFlow.ui.HTML5WebView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWebViewActivity extends BaseActivity implements
		JsFrameWorkManager.OnJsFrameworkReady, ShareManager.SharedCallBack {
	public static final String TAG = "BaseWebViewActivity";
	/**
	 * 0 loads pageUrl at once, 1 first waits for the local JS framework, and any other value shows
	 * a toast and finishes in onCreate; subclasses set this field or override getUrlMode.
	 */
	protected int urlMode = 0;
	protected HTML5WebView mWebView;
	/**
	 * 页面url
	 */
	protected String pageUrl;
	private MyWebChromeClient mWebChromeClient;
	private List<String> mList = new ArrayList<String>();
	/**
	 * Compared with 2 in back handling: when it is not 2 and the page is under the shop host, the
	 * press is passed to the page as leftClickfun(0) instead of navigating back.
	 */
	protected int from;
	/**
	 * Title-bar settings parsed in NavigatorInit; onMiddleClick reads midType and midContent from
	 * it.
	 */
	private initPar info;
	/**
	 * Reset in onPageStarted, so the one-time work in onPageFinished runs once per load even if
	 * the callback fires more than once.
	 */
	private boolean isLoadFinished = false;
	private final static int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Name of the page's JavaScript function, stored by setCharge and called with the payment
	 * result in onActivityResult.
	 */
	private String paymentCallBack;
	/**
	 * Broadcast actions registered at the end of onCreate; handleReceiver reloads the page on
	 * diary.fresh.
	 */
	private final String[] actions = { "diary.fresh" };
	/**
	 * Set only when a back or left press closes the page, so onStop blanks the WebView on exit but
	 * not when the activity is merely sent to the background.
	 */
	private boolean isFinishing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pageUrl must be assigned before this point, for example by a subclass before it calls
		// super.onCreate; an empty value makes the activity finish.
		if (StringUtils.isEmpty(pageUrl)) {
			finish();
		}
		initWebView();
		// The title bar and content stay hidden and the progress bar stays visible until
		// onPageFinished reverses this.
		loadContentView(mWebView);
		setTitleBarVisible(false);
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		// On recreation the WebView restores its own history from the bundle written in
		// onSaveInstanceState instead of loading pageUrl again.
		if (savedInstanceState != null) {
			mWebView.restoreState(savedInstanceState);
		} else {
			if (getUrlMode() == 0) {
				mWebView.setCacheMode(1);
				loadUrl();
			} else if (getUrlMode() == 1) {
				mWebView.setCacheMode(2);
				jsManager = JsFrameWorkManager.getInstance(mContext);
				// Three cases: the framework is missing and no download is running, so register
				// and start a version check; it is missing but already loading, so only register
				// for the callback; it is present, so load now.
				boolean isExsit = jsManager.checkFileExsit(FileAccessor.APPS_ROOT_DIR+"/jsFrameWork");
				if(!isExsit && !jsManager.isLoading()){// 本地没有框架再要求网络
					jsManager.setOnJsFrameworkReady(this);
					jsManager.checkVersionUpdate();
				}else if(!isExsit && jsManager.isLoading()){ // 网络加载中
					jsManager.setOnJsFrameworkReady(this);
				}else{
					loadUrl();
				}
			} else {
				ToastUtils.showMessage("请指定允许的urlMode");
				finish();
			}
		}
		registerReceiver(actions);
	}
	
	protected int getUrlMode() {
		return urlMode;
	}
	
	protected void initWebView(){
		// The clients are attached before init and before the JavaScript objects are added, so the
		// first load already goes through them.
		mWebView=new HTML5WebView(mContext,this);
		mWebChromeClient = new MyWebChromeClient();
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.init(mContext);
		addJavascriptInterface();
	}
	
	/**
	 * The page sees these objects under the names Navigator, PingPlusPlus and Share; subclasses
	 * can override this to expose more.
	 */
	protected void addJavascriptInterface(){
		mWebView.addJavascriptInterface(new Navigator(), "Navigator");
		mWebView.addJavascriptInterface(new PaymentCharge(), "PingPlusPlus");
		mWebView.addJavascriptInterface(new Share(), "Share");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mWebView != null) {
			mWebView.saveState(outState);
		}
	}
	
	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if ("diary.fresh".equals(intent.getAction()) && mWebService!=null) {
			mWebView.reload();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
			mWebView.resumeTimers();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mWebView != null) {
			mWebView.stopLoading();
			//如果是退出页面则加载空白页,否则不用
			if(isFinishing)
				mWebView.loadUrl("about:blank");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the listener keeps the shared JsFrameWorkManager instance from calling back
		// into a destroyed activity.
		super.onDestroy();
		if(jsManager!=null)
			jsManager.setOnJsFrameworkReady(null);
		if (mWebView != null) {
			mWebView.doDestroy();
		}
	}

	/**
	 * NavigatorInit is called from page JavaScript off the UI thread, so the title-bar work is
	 * posted with runOnUiThread. If the JSON does not parse, the title bar is hidden; empty title
	 * or right text is replaced with "" before setTitleBarText.
	 */
	private class Navigator extends iWebViewCallBack {
		@JavascriptInterface
		public void NavigatorInit(final String json) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					info = JsonUtil.json2Obj(json, initPar.class);
					if (null != info) {
						setTitleBarVisible(true);
						showTitleBar(true, true, true);
						setLeftBackgroundResource(R.drawable.btn_bar_back);
						if (TextUtils.isEmpty(info.getTitle())) {
							info.setTitle("");
						}
						if (TextUtils.isEmpty(info.getrightContent())) {
							info.setrightContent("");
						}
						setTitleBarText("", info.getTitle(),
								info.getrightContent());
					} else {
						setTitleBarVisible(false);
					}
				}
			});
		}
	}

	// 自己封装MyWebClient类
	private class MyWebViewClient extends WebViewClient {
		// 重写shouldOverrideUrlLoading，返回true表示拦截，false交给webview自己加载
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			if (url.startsWith("http://back/")) {
				onClosePage();
			} else if (url.startsWith("http://newwd/")
					|| url.startsWith("http://newwd")) {
				Intent intent = new Intent();
				intent.putExtra("diaryType", 1);
				startKLActivity(DiaryAddActivity.class, intent);
			} else if (url.startsWith("zttmall://")) {
				view.loadUrl(url);
			} else {
				Uri mUri = Uri.parse(url);
				List<String> browerList = new ArrayList<String>();
				browerList.add("http");
				browerList.add("https");
				browerList.add("about");
				browerList.add("javascript");
				// 无论协议是否在列表中都不拦截
				result = browerList.contains(mUri.getScheme()) ? false : false;
			}
			return result;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			isLoadFinished=false;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			if(!isLoadFinished){
				isLoadFinished=true;
				// Content is revealed, and network images, if blocked, are unblocked only once the
				// first finish arrives for this load.
				setProgressBarVisible(false);
				setContentLayoutVisible(true);
				view.getSettings().setBlockNetworkImage(false);
				LogUtil.e(TAG, "LoadUrl finished:"+  System.currentTimeMillis());
				// The framework is injected only when jsManager exists, which happens only in
				// urlMode 1.
				if(urlMode!=0){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(jsManager!=null)
								jsManager.injectJsFramework(mWebView);
							onPageLoadFinished(view, url, true);
						}
					});
				}else{
					onPageLoadFinished(view, url, true);
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
			mWebView.requestFocus();
			mWebView.requestFocusFromTouch();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK copies pay_result, error_msg and extra_msg from the extras; cancel and code 2
		// fill fixed values; other codes leave the fields null. The PaymentResult is serialised by
		// JsonUtil and passed as the single argument, for example cb({...}) when paymentCallBack
		// is cb.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			PaymentResult paymentResult=new PaymentResult();
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");// 错误信息
				String extramsg = data.getExtras().getString("extra_msg");
				paymentResult.setResult(result);
				paymentResult.setErrorMsg(errorMsg);
				paymentResult.setExtramsg(extramsg);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				paymentResult.setResult("cancel");
				paymentResult.setErrorMsg("本次交易支付被取消");
				paymentResult.setExtramsg("");
			} else if (resultCode == 2) {
				paymentResult.setResult("invalid");
				paymentResult.setErrorMsg("未安装支付插件");
				paymentResult.setExtramsg("");
			}
			mWebView.loadJSFunction(paymentCallBack+"("+JsonUtil.toJson(paymentResult)+")");
		}
	}

	// 自己封装 MyWebChromeClient类
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	}
	
	/**
	 * Hides any custom view, frees WebView memory and releases the custom video view before
	 * finishing.
	 */
	public void onClosePage() {
		if (mWebChromeClient != null) {
			mWebChromeClient.onHideCustomView();
		}
		mWebView.freeMemory();
		mWebView.releaseCustomview();//用来关闭播放视屏的
		finish();
	}

	@Override
	public void onBackPressed() {
		// Order of checks: an empty URL or a shop-host page with from not 2 is handed to the
		// page's leftClickfun(0); otherwise go back in history, or close the page when there is
		// none.
		if (mWebView != null) {
			if (StringUtils.isEmpty(mWebView.getUrl())) {
				mWebView.loadJSFunction("leftClickfun(0)");
				return;
			}
			if (mWebView.getUrl().startsWith("http://biz.shopvillage.example")&&from!=2) {
				mWebView.loadJSFunction("leftClickfun(0)");
				return;
			}
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				isFinishing=true;
				onClosePage();
			}
		} else {
			super.onBackPressed();
		}
	}

	// 返回左按钮
	@Override
	public void onLeftClick() {
		if (mWebView.getUrl().startsWith("http://biz.shopvillage.example")&&from!=2) {
			mWebView.loadJSFunction("leftClickfun(0)");
			return;
		} else if (mWebView != null) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				isFinishing=true;
				onClosePage();
			}
		}
	}

	// 中间按钮
	@Override
	public void onMiddleClick() {
		// midType 1 means midContent names a page JavaScript function, called with no arguments.
		if (info.ismidType() == 1) {
			// 是1则说明是js的函数，页面js函数已经定义好
			mWebView.loadJSFunction(info.getmidContent() + "()");
		}
	}

	// 右按钮
	@Override
	public void onRightClick() {
		mWebView.loadJSFunction("rightClickfun(0)");
	}

	private void loadUrl() {
		LogUtil.e(TAG, "LoadUrl Start:"+  System.currentTimeMillis());
		mWebView.loadUrl(pageUrl);
	}
	
	/**
	 * Called once per load after the content is shown; in urlMode 1 it runs after the framework
	 * injection.
	 */
	public abstract void onPageLoadFinished(WebView view, String url, boolean isFinished);
	
	/**
	 * Returns the installed versionName, or null if the package lookup throws.
	 */
	private String getAppInfo() {
		try {
			String pkName = this.getPackageName();
			String versionName = this.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			return versionName;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * A holder for a zip file path and its version string.
	 */
	class ZipVersion {
		String zipPath;
		String zipVersion;

		public String getZipPath() {
			return zipPath;
		}

		public void setZipPath(String zipPath) {
			this.zipPath = zipPath;
		}

		public String getZipVersion() {
			return zipVersion;
		}

		public void setZipVersion(String zipVersion) {
			this.zipVersion = zipVersion;
		}

	}
	
	class PaymentResult{
		private String result;//result: 支付结果 success表示成功、failure表示失败、cancel表示取消、invalid表示支付插件未安装
		private String errorMsg;//error_msg: 支付结果信息
		private String extramsg;//extra_msg: 附加信息
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
		public String getErrorMsg() {
			return errorMsg;
		}
		public void setErrorMsg(String errorMsg) {
			this.errorMsg = errorMsg;
		}
		public String getExtramsg() {
			return extramsg;
		}
		public void setExtramsg(String extramsg) {
			this.extramsg = extramsg;
		}
		
	}

	/**
	 * Assigned only in the urlMode 1 branch of onCreate and stays null otherwise, hence the null
	 * checks before use.
	 */
	private JsFrameWorkManager jsManager;

	@Override
	public synchronized void onJsFrameworkReady(boolean isSuccess) {
		if (isSuccess) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadUrl();
				}
			});

		} else {
			ToastUtils.showMessage("页面加载失败，请重新打开页面");
		}
	}
	
	private class PaymentCharge extends iWebViewCallBack{
		
		@JavascriptInterface
		public void setCharge(String charge,String callbackFunc) {
			paymentCallBack=callbackFunc;
			Intent intent = new Intent();
			String packageName = getPackageName();
			ComponentName componentName = new ComponentName(packageName, packageName
					+ ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
			startActivityForResult(intent, REQUEST_CODE_PAYMENT);
		}
	}
	
	private class Share extends iWebViewCallBack{
		@JavascriptInterface
		public void setShareUrl(final String share_type, final String title,final String desc,
				final String link, final String imgUrl) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					UMImage umImage;
					if (StringUtils.isEmpty(imgUrl)) {
						umImage=new UMImage(mContext, R.drawable.logo_xfxc);
					} else {
						umImage=new UMImage(mContext, imgUrl);
					}
					
					if (share_type.equals(getString(R.string.socialize_share_by_sms))) {
						ShareManager.getInstance().postShared(mContext, SHARE_MEDIA.SMS, null, desc, null,umImage,BaseWebViewActivity.this);
					} else if (share_type.equals("share_wx")) {//微信
						SharedPreferencesUtil.setIntValueByKey("isComeNotice", 0);
						ShareManager.getInstance().postShared(mContext,SHARE_MEDIA.WEIXIN, null, desc, link, umImage, BaseWebViewActivity.this);
					} else if (share_type.equals("share_wxpyq")) {//微信朋友圈
						SharedPreferencesUtil.setIntValueByKey("isComeNotice", 0);
						ShareManager.getInstance().postShared(mContext,
								SHARE_MEDIA.WEIXIN_CIRCLE, desc, desc, link, umImage,BaseWebViewActivity.this);
					} else if (share_type.equals("share_qq")) {//QQ
						ShareManager.getInstance().postShared(mContext,
								SHARE_MEDIA.QQ, title, desc, link, umImage,BaseWebViewActivity.this);
					} else if (share_type.equals("share_qqkj")) {//QQ空间
						ShareManager.getInstance().postShared(mContext, SHARE_MEDIA.QZONE, title, desc, link, umImage,BaseWebViewActivity.this);
					}
				}
			});	
		}
	}
	
}
