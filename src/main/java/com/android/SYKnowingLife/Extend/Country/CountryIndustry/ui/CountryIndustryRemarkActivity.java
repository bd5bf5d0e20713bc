/*
 * Shows the full comment list for one item in a WebView whose local HTML page is chosen by the
 * "type" extra, and fills it with data from the Public/GetHvCommentList API. onCreate reads the
 * extras and builds the title bar, and initTitleBar leads through initView to setWebView, which
 * loads the page. The first request is sent only when that page finishes loading, and onSuccess
 * then passes the JSON to the page's InitPage function. The page calls back through the
 * runJavaScript bridge to load more comments or open an image viewer, and a "successremark"
 * broadcast reloads everything from page one.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.LocalBean.NoticeImage;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.BaseWebView;
import com.android.SYKnowingLife.Base.Views.FunctionManagerView;
import com.android.SYKnowingLife.Base.Views.ImageViewsActivity;
import com.android.SYKnowingLife.Base.WebView.iWebViewCallBack;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.IndustryWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.PublishCommentActivity;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;

import java.util.ArrayList;

public class CountryIndustryRemarkActivity extends BaseActivity {
private BaseWebView mWebView;
private String id;
private int type; // 评论类型
/**
 * Pages are numbered from 1 with 10 comments each; MoreRemarks advances pageIndex, and the
 * successremark broadcast resets it to 1.
 */
private int pageIndex = 1,pageSize = 10;
private String jsonInfo = "";
private String siteName = "评论";
private View view;
@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
getType();
view = loadContentView(R.layout.details_layout);
setProgressBarVisible(true);
setContentLayoutVisible(false);
initTitleBar();
registerReceiver(new String[]{"successremark"});
}
protected void handleReceiver(Context context, Intent intent) {
super.handleReceiver(context, intent);
// After a comment is published, paging is reset and the WebView is set up again, so its
// onPageFinished fetches page 1 anew.
if ("successremark".equals(intent.getAction()) ){
pageIndex = 1;
initView();
}
}
private void getType(){
Intent mIntent = getIntent();
if(mIntent.getExtras()!=null){
type = mIntent.getExtras().getInt("type");
siteName = mIntent.getExtras().getString("siteName");
id = getIntent().getStringExtra("id");
}
}
private void initTitleBar() {
setTitleBarVisible(true);
showTitleBar(true, true, true);
setTitleBarText("", "全部评论", "");
   setTitleBarVisible(true);
      setLeftBackgroundResource(R.drawable.btn_bar_back);
		// Only types 2 and 4 get the right-hand comments button that leads to onRightClick.
		if (type == 2 || type == 4) {
			setRightBackgroundResource(R.drawable.btn_bar_comments);
		}
   initView();
}
private void initView(){
mWebView = (BaseWebView)view.findViewById(R.id.app_detail_webview);
FunctionManagerView functionView = (FunctionManagerView)view.findViewById(R.id.app_base_bottom_layout);
functionView.setVisibility(View.GONE);
setWebView();
}
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "ClickableViewAccessibility" })
private void setWebView(){
// The bridge is registered under "hv_detail_basejs", the name the loaded HTML uses to call
// MoreRemarks and MagnifyImage.
mWebView.addJavascriptInterface(new runJavaScript(), "hv_detail_basejs");
mWebView.setWebViewClient(new WebViewClient() {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
		// The list is requested here rather than in onCreate so that InitPage is defined before
		// the JSON reaches the page.
		getCommentList();
		dimissDialog();
    }
});
mWebView.setWebChromeClient(new WebChromeClient());
// Types 1 and 3 use the plain list page and types 2 and 4 the village page; any other type loads
// no page here, and the fetch depends on onPageFinished.
if(type == 1 || type == 3){
mWebView.loadUrl("file:///android_asset/xfxc/RemarkList.html");
}else if(type == 2 || type == 4){
mWebView.loadUrl("file:///android_asset/xfxc/VillageRemarkList.html");
}
mWebView.setOnTouchListener(new View.OnTouchListener() {
public boolean onTouch(View v, MotionEvent event) {
return false;
}
});
}
private void getCommentList(){
Object[] paraItems = new Object[] { id, type, pageIndex, pageSize };
String url = RequestHelper.appendNewApiUrl("Public/GetHvCommentList");
String header = SharedPreferencesUtil.getStringValueByKey(
"Token", "");
String postBody = RequestHelper.getJsonParamByObject(IndustryWebParam.paraGetHvCommentList, paraItems);
NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
url, postBody, header,
MciResult.class, mWebService, mWebService);
mRequest.setActionName("Public/GetHvCommentList");
mRequest.doRequest();
}
public void onSuccess(String mTag, MciResult response) {
if (mTag.equals("Public/GetHvCommentList") && response.getContent()!=null) {
RequestHelper.pharseZipResult(response, null);
jsonInfo = (String) response.getContent();
LogUtil.e(CountryIndustryRemarkActivity.class.getSimpleName(),"jsoninfo:"+jsonInfo);
if (!TextUtils.isEmpty(jsonInfo)) {
initPage();
}
}
setProgressBarVisible(false);
setContentLayoutVisible(true);
};
private void initPage() {
// escape the JSON so it stays a single JS string literal
String escaped = jsonInfo.replace("\\", "\\\\").replace("'", "\\'");
mWebView.loadUrl("javascript:InitPage('"+escaped+"')");
}
public void onFailed(String mTag, String errorMsg) {
if (mTag.equals("Public/GetHvCommentList")) {
if (!TextUtils.isEmpty(errorMsg)) {
showDialogByStr(errorMsg);
}
setProgressBarVisible(false);
setContentLayoutVisible(true);
}
}
public void onLeftClick() {
finish();
}
public void onMiddleClick() {
}
public void onRightClick() {
// Logged-in users go to PublishCommentActivity with the same siteName, id and type; everyone else
// gets the login prompt.
if(UserUtil.getInstance().isLogin()){
Intent intent = new Intent();
intent.putExtra("siteName",siteName);
intent.putExtra("id", id);
intent.putExtra("type", type);
startKLActivity(PublishCommentActivity.class, intent);
}else{
KLApplication.getInstance_2().pleaseLogin(CountryIndustryRemarkActivity.this);
}
}
/**
 * The page's JavaScript calls these methods on a WebView background thread, not the UI thread,
 * which is why MagnifyImage starts the viewer through runOnUiThread.
 */
final class runJavaScript extends iWebViewCallBack{
@JavascriptInterface
public void MoreRemarks(){
pageIndex++;
getCommentList();
}
 @JavascriptInterface
public void MagnifyImage(final String ImgUrls,final String ImgUrl) {
 LogUtil.e("imgdebug","ImgUrls::::"+ImgUrls);
 LogUtil.e("imgdebug","ImgUrl::::"+ImgUrl);
 runOnUiThread(new Runnable() {
public void run() {
int position = 0;
ArrayList<NoticeImage> list = new ArrayList<NoticeImage>();
// ImgUrls is a "|"-separated list, escaped because split takes a regex; for "a.jpg|b.jpg" with
// ImgUrl "b.jpg" the list holds two images and position becomes 1.
String []spStr = ImgUrls.split("\\|");
for (int i = 0; i < spStr.length; i++) {
NoticeImage imsg= new NoticeImage();
imsg.setName(spStr[i]);
imsg.setUrl(spStr[i]);
list.add(imsg);
}
if(list == null||position >=list.size()){
return;
}
// If ImgUrl appears more than once the last match wins, and with no match the viewer opens at
// index 0.
for (int i = 0; i < list.size(); i++) {
if (ImgUrl.equals(spStr[i])){
position = i;
}
}
Intent intent = new Intent(mContext,ImageViewsActivity.class);
Bundle bundle = new Bundle();
bundle.putInt("position", position);
bundle.putParcelableArrayList("images", list);
intent.putExtras(bundle);
startActivity(intent);
}
});
}

}
}
