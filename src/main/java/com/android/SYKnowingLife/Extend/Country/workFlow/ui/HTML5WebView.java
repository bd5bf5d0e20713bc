/*
 * Extends WebView with a one-call setup and a few navigation helpers for the activity that hosts
 * it. Construction only stores the hosting Activity, so init must be called afterwards to apply
 * settings such as JavaScript, DOM storage, wide viewport, blocked network images, software
 * rendering and geolocation. init calls getAPNType to classify the active connection and picks a
 * cache mode from the result. Back key presses and closeAdWebPage step back through page history
 * first, and closeAdWebPage finishes the stored Activity only when no history is left.
 */
package com.android.SYKnowingLife.Extend.Country.workFlow.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.SYKnowingLife.Core.Utils.StringUtils;

@SuppressWarnings("deprecation")
public class HTML5WebView extends WebView {
    protected boolean isRefresh = false;

    /**
     * These are the codes getAPNType returns; it returns -1 when there is no active network or the
     * network is neither mobile nor Wi-Fi.
     */
    public final static int WIFI = 1;
    public final static int CMNET = 3;
    public final static int CMWAP = 2;

    private Context mContext;
    private View mCustomView;
    private Activity mActivity;

    public HTML5WebView(Context context, Activity acti) {
        this(context, acti, null);
    }

    public HTML5WebView(Context context, Activity acti, AttributeSet attrs) {
        this(context, acti, attrs, android.R.attr.webViewStyle);
    }

    /**
     * All three constructors end here, and the Activity kept in mActivity is the one
     * closeAdWebPage finishes.
     */
    public HTML5WebView(Context context, Activity acti, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = acti;
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled" })
	public void init(Context context) {
        mContext = context;
        WebSettings settings = this.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSavePassword(false);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        
     // 启用HTML5 dom storage 功能
        settings.setDomStorageEnabled(true);
    
        // 设置默认的文本编码方式
        settings.setDefaultTextEncodingName("utf-8");
    
        // 设置支持文件访问
        settings.setAllowFileAccess(true);
        // 自适应手机屏幕分辨率
        settings.setUseWideViewPort(true); 
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);  
        settings.setBlockNetworkImage(true);// 阻止加载网络图片
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        // Because CMWAP and CMNET fall through to default, every result, including -1, ends with
        // LOAD_NO_CACHE.
        switch (getAPNType(context)) {
		case WIFI:
			 settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			break;
		case CMWAP:
		case CMNET:
			
		default:			
			 settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			break;
		}
       
        settings.setGeolocationEnabled(true);
        // Geolocation data is kept under the app's own data directory, as <dataDir>/databases/.
        settings.setGeolocationDatabasePath(context.getApplicationInfo().dataDir + "/databases/");
    }

    public void setCacheMode(int a) {
    	this.getSettings().setCacheMode(a);
	}
    
    /**
     * Runs script in the current page by loading it as a javascript: URL, so passing "refresh()"
     * loads "javascript:refresh()".
     */
    public void loadJSFunction(String str) {
		this.loadUrl("javascript:" + str);
	}

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    /**
     * destroy comes last because the view must not be used after it.
     */
    public void doDestroy() {
        clearView();
        freeMemory();
        this.destroy();
    }

    public void releaseCustomview() {
        this.stopLoading();
    }

    /**
     * Steps back one page when history exists; otherwise it stops loading, frees memory and
     * finishes the hosting Activity.
     */
    public void closeAdWebPage() {
        if (canGoBack()) {
            goBack();
        } else {
            this.stopLoading();
            freeMemory();
            mActivity.finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public interface onHtml5CallBack {
		public void onPageFinished(WebView view, String url);

		public void onProgressChange(WebView view, int newProgress);

		public void onShouldOverrideUrlLoading(WebView view, String url);
	}
    //返回当前网络状态
    public static int getAPNType(Context context) {
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		// Mobile networks are split by their extra info: only one whose lowercased extra info
		// equals cmnet gives CMNET, so "CMNET" maps there, and other mobile networks give CMWAP.
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!StringUtils.isEmpty(extraInfo)
					&& !StringUtils.isEmpty(extraInfo.toLowerCase())
					&& extraInfo.toLowerCase().equals("cmnet")) {
				netType = CMNET;
			} else {
				netType = CMWAP;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;
	}
}
