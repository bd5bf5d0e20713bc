package com.android.SYKnowingLife.Base.WebView;

/**
 * 网页通过 addJavascriptInterface 调用的本地对象的基类，子类用 @JavascriptInterface 标注供网页调用的方法
 */
public abstract class iWebViewCallBack {
}
