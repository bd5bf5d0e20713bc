/*
 * Shows one item's detail in a local HTML page inside a pull-to-refresh WebView and fills that
 * page with data from the server. Once the page finishes loading, the detail request is sent; its
 * response is pushed into the page through script calls, parsed for the share title, collect state
 * and images, and then unlocks the bottom bar and content. The page calls back through a script
 * bridge to page through the brand list, open a product and preview images. The bottom bar toggles
 * collecting and a share panel, and both share and copy-link build the same server link from the
 * item id.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EvlaTix.Core.UmengShare.ShareManager;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshWebView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.LocalBean.NoticeImage;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.FunctionManagerView;
import com.android.SYKnowingLife.Base.Views.ImageViewsActivity;
import com.android.SYKnowingLife.Base.Views.ShareToolBar;
import com.android.SYKnowingLife.Base.WebView.iWebViewCallBack;
import com.android.SYKnowingLife.Constant;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.CountryContant;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.IndustryIntentFilter;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.IndustryWebParam;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandItem;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvSpecialDetail;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CountryIndustryDetailActivity extends BaseActivity 
implements ShareToolBar.onSharePanelCallBack,ShareManager.SharedCallBack,PullToRefreshBase.OnRefreshListener2<WebView>{

	/**
	 * Wrapper view; getRefreshableView returns the actual WebView that loads pages and runs
	 * scripts.
	 */
	private PullToRefreshWebView mWebView;
	private View view;
	private ShareToolBar sharePanel;
	private LinearLayout sharePanelLayout;
	private FunctionManagerView mManager;
	private MciHvSpecialDetail specialDetailInfo;
	private String id;
	/**
	 * Mirrors the server's collect flag for this item and picks the attention icon in
	 * initBottomBar and left4Click.
	 */
	private boolean isCollect =false;
	/**
	 * Action sent by the last collect request: 1 to collect, 2 to cancel. onSuccess reads it to
	 * learn which way the state changed.
	 */
	private int isAttention = 0;
	private UMImage mUMImage = null ;
	private String brandName;
	private String lastGetTime = "";//品牌数据最后获取时间
	/**
	 * Number of brands asked for per page in getBrandList.
	 */
	private int pageSize = 20;
	public List<MciHvImage> LImages;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Content stays hidden and the progress bar shows until the detail request answers, in
		// success or failure.
		super.onCreate(savedInstanceState);
		view = loadContentView(R.layout.industry_detail_layout);
		id = getIntent().getStringExtra("id");
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		initTitleBar();
	}
	private void initTitleBar(){
		setTitleBarVisible(false);
		initView();
	}
	private void initView(){
		mUMImage = new UMImage(this, R.drawable.logo_xfxc);
		mWebView = (PullToRefreshWebView)view.findViewById(R.id.wb);
		sharePanelLayout = (LinearLayout)view.findViewById(R.id.industry_detail_share_panel);
		sharePanel = new ShareToolBar(mContext);
		sharePanel.setOnSharePanelCallBack(this, this,true,false);
		sharePanelLayout.addView(sharePanel,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		mManager = (FunctionManagerView)view.findViewById(R.id.app_base_bottom_layout);
		mManager.setFunctionManagerListener(mToolBarListener);
		// The first bar setup before any data arrives. initBottomBar later switches on more
		// buttons and sets their icons.
		mManager.showBar(true, false, false, false, false, false);
		mManager.setBackgroundResource(R.drawable.btn_smartinfo_back_selector);
		setWebView();
	}
	@Override
	public void onPause(){
		super.onPause();
		// Forwarding pause and resume lets the WebView suspend and restart its own work with the
		// activity.
		mWebView.getRefreshableView().onPause();
	}
	@Override
	public void onResume(){
		super.onResume();
		mWebView.getRefreshableView().onResume();
	}
	@Override
	public void onStop(){
		super.onStop();
		mWebView.getRefreshableView().stopLoading();
	}

	private FunctionManagerView.FunctionManagerListener mToolBarListener = new FunctionManagerView.FunctionManagerListener() {


		@Override
		public void left3Click() {
			// Collect and the target screen both need a signed-in user; otherwise the login prompt
			// is shown and nothing else happens.
			if(!UserUtil.getInstance().isLogin()){
				KLApplication.getInstance_2().pleaseLogin(CountryIndustryDetailActivity.this);
				return;
			}
			Intent intent= new Intent();
			intent.putExtra("from", 1);
			startKLActivity(IndustryMainActivity.class,intent);
		}

		@Override
		public void activityFinish() {
			finish();
		}

		@Override
		public void left4Click() {
			if(!UserUtil.getInstance().isLogin()){
				KLApplication.getInstance_2().pleaseLogin(CountryIndustryDetailActivity.this);
				return;
			}
			// A collected item sends 2 (cancel), an uncollected one sends 1 (collect). The value
			// stays in isAttention for the response handler.
			if(isCollect){
				isAttention = 2;
			}else{
				isAttention = 1;
			}
			PostCollect(isAttention);
		}

		@Override
		public void left5Click() {
			if(mWebView!=null){
				togglePanel();	
			}
		}

		@Override
		public void left1Click() {
		}

		@Override
		public void left2Click() {

		}

	};
	/**
	 * The response arrives in onSuccess or onFailed under the action name set here, which must
	 * match the tag those handlers compare.
	 */
	private void getSpecialDetail(){
		String mUrl = RequestHelper.appendNewApiUrl("Product/GetHvSpecialDetail");
		String authorizationCode=SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postContent = RequestHelper.getJsonParamByObject(IndustryWebParam.paraGetHvSpecialDetail,new Object[]{id});
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(mUrl,postContent, authorizationCode,MciResult.class,mWebService,mWebService);
		mRequest.setActionName("Product/GetHvSpecialDetail");
		mRequest.doRequest();
	}
	private void PostCollect(int fIsCollect){

		// Request body values are the item id, the collect action (1 or 2) and a fixed 4.
		Object[] objs = new Object[]{id,fIsCollect,4};
		String mUrl = RequestHelper.appendNewApiUrl("Public/PostHvCollect");
		String authorizationCode=SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postContent = RequestHelper.getJsonParamByObject(IndustryWebParam.paraPostHvCollect,objs);	
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(mUrl,postContent, authorizationCode,MciResult.class,mWebService,mWebService);
		mRequest.setActionName("Public/PostHvCollect");
		mRequest.doRequest();
	}
	private void getBrandList(){
		// The cursor is read back from preferences, not from the field. Its key is the same for
		// every item, so it holds whatever the last detail or brand response stored.
		lastGetTime = SharedPreferencesUtil.getStringValueByKey(CountryContant.brandListLoadMore, "");
		Object[] objs = new Object[]{id,1,lastGetTime,pageSize};
		String mUrl = RequestHelper.appendNewApiUrl("Product/GetHvBrandList");
		String authorizationCode=SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postContent = RequestHelper.getJsonParamByObject(IndustryWebParam.paraGetHvBrandList,objs);	
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(mUrl,postContent, authorizationCode,MciResult.class,mWebService,mWebService);
		mRequest.setActionName("Product/GetHvBrandList");
		mRequest.doRequest();
	}
	@SuppressWarnings("deprecation")
	private void initWebView() {
		WebSettings webSettings = mWebView.getRefreshableView().getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Used for pages that do not declare their own encoding.
		webSettings.setDefaultTextEncodingName("gb2312");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// PluginState is deprecated, hence the suppression on this method.
		webSettings.setPluginState(WebSettings.PluginState.ON);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false); 
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "ClickableViewAccessibility" })
	private void setWebView() {
		initWebView();
		// Pull gestures are turned off, so the refresh callbacks at the end of the class are not
		// used for loading.
		mWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The page calls the bridge methods under this exact name.
		mWebView.getRefreshableView().addJavascriptInterface(new runJavaScript(), "hv_detail_basejs");
		mWebView.getRefreshableView().setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The detail is requested only after the page has loaded, so its script functions
				// such as InitPage exist when the result is injected. Each finished load sends a
				// new request.
				getSpecialDetail();	//页面加载完加载数据
			}
		});
		mWebView.getRefreshableView().setWebChromeClient(new WebChromeClient());
		mWebView.getRefreshableView().loadUrl("file:///android_asset/xfxc/hv_special.html");
		mWebView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePanel();
				return false;
			}});
	}
	/**
	 * Bridge methods run on the WebView's script thread, not the UI thread.
	 */
	final class runJavaScript extends iWebViewCallBack{
		@JavascriptInterface
		public void LoadedMore(){
			// Loads the next brand page. The result is handed back to the page through initBrand
			// in onSuccess.
			getBrandList();
		}
		@JavascriptInterface
		public void brandRedirect(String id){
			Intent mIntent = new Intent();
			mIntent.setClass(mContext, CountryIndustryProductDetailActivity.class);
			mIntent.putExtra("id", id);
			startActivity(mIntent);
		}
		@JavascriptInterface
		public void PreviewImage(final String url){
			// Building the list and starting the viewer is posted to the UI thread.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// The tapped image's index in the detail's image list. It stays 0 when no URL
					// matches. With URLs a, b, c and url b, position becomes 1. Duplicate URLs end
					// on the last match.
					int position=0;
					ArrayList<NoticeImage> list = new ArrayList<NoticeImage>();
					for (MciHvImage img : specialDetailInfo.getLImages()){
						NoticeImage imsg = new NoticeImage();
						imsg.setName(img.getUrl());
						imsg.setUrl(img.getUrl());
						list.add(imsg);
					}
					// With no images there is nothing to show, and the viewer is not started.
					if (list.size() <= 0 || position >= list.size()) {
						return;
					}
					for (int i = 0; i < list.size(); i++) {
						String sUrl = list.get(i).getUrl();
						if (url.equals(sUrl))
							position = i;
					}

					Intent intent = new Intent(mContext, ImageViewsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putParcelableArrayList("images", list);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			});
		
		}
	}
	private void initBottomBar(){
		// Turns on more buttons than the first setup in initView. Only left3, left4 and left5 get
		// icons here, and the left4 icon follows isCollect.
		mManager.showBar(true,false, false,false, true, true);
		mManager.setLeft3BackGroundResource(R.drawable.btn_smartinfo_my);
		if(isCollect){
			mManager.setLeft4BackGroundResource(R.drawable.btn_smartinfo_attention_p);
		}else{
			mManager.setLeft4BackGroundResource(R.drawable.btn_smartinfo_attention);
		}
		mManager.setLeft5BackGroundResource(R.drawable.btn_smartinfo_font);
	}

	private void togglePanel(){
		// Toggling from the bottom bar opens or closes the panel. Touch and share always close it.
		if(sharePanelLayout.getVisibility() == View.VISIBLE){
			closePanel();
		}else{
			openPanel();
		}
	}
	private void openPanel(){
		sharePanelLayout.setVisibility(View.VISIBLE);
	}
	private void closePanel(){
		sharePanelLayout.setVisibility(View.GONE);
	}
	/**
	 * Raw JSON of the detail response, passed to the page unchanged by initPage.
	 */
	private String jsonInfo;
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String mTag, MciResult response) {
		// Each branch matches the action name set on the request that produced the response.
		if(mTag.equals("Product/GetHvSpecialDetail")){
			if(response.getContent()!=null){
				Type type = new TypeToken<MciHvSpecialDetail>() {}.getType();
				// The content is unpacked to its JSON string first, so the page gets every field of
				// the detail, also those MciHvSpecialDetail does not hold (FContent).
				RequestHelper.pharseZipResult(response,null); 
				jsonInfo =  (String) response.getContent();
				if (!TextUtils.isEmpty(jsonInfo)) {
					// The page is filled before the JSON is parsed into specialDetailInfo, which
					// then supplies the share title, collect flag and images.
					initPage();
				}
				specialDetailInfo = (MciHvSpecialDetail) JsonUtil.json2Any(jsonInfo, type);
				brandName = specialDetailInfo.getFVName();
				// The message is stored as the brand-list paging cursor that getBrandList reads
				// back. An empty message starts the cursor over for this item.
				SharedPreferencesUtil.setStringValueByKey(CountryContant.brandListLoadMore, TextUtils.isEmpty(response.getMsg()) ? "" : response.getMsg());
				isCollect = specialDetailInfo.isFIsCollect();
				initBottomBar();
				setContentLayoutVisible(true);
				setProgressBarVisible(false);
			}
		}else if(mTag.equals("Public/PostHvCollect")){
			// isAttention still holds the action just sent, so 1 means the item is now collected.
			if (isAttention==1){
				isCollect = true;
				mManager.setLeft4BackGroundResource(R.drawable.btn_smartinfo_attention_p);
				ToastUtils.showMessage(getResources().getString(R.string.aready_attention));
			}else{
				isCollect = false;
				mManager.setLeft4BackGroundResource(R.drawable.btn_smartinfo_attention);
				ToastUtils.showMessage(getResources().getString(R.string.cancel_attention));
			}
			// Sends the first action listed in IndustryIntentFilter.IndustrySearchActivity to
			// local receivers, with no extras.
			Intent intent = new Intent(IndustryIntentFilter.IndustrySearchActivity[0]);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}else if(mTag.equals("Product/GetHvBrandList")){
			String brandTitle = "";
			Object object = response.getContent();
			new TypeToken<List<MciHvBrandItem>>() {}.getType();
			String json = JsonUtil.toJson(object);
			LogUtil.e("CountryIndustryDetailActivity", "json字符串:"+json);
			if (!TextUtils.isEmpty(json)) {
				// The brand JSON and the empty title are escaped, then passed as single-quoted
				// string arguments to the page's initBrand, with false as its second argument.
				mWebView.getRefreshableView().loadUrl("javascript:initBrand('"+escapeJsString(json)+"',false,'"+escapeJsString(brandTitle)+"')");
			}
			// Unlike the detail response, an empty message here keeps the stored cursor as it was.
			if(!TextUtils.isEmpty(response.getMsg())){
				SharedPreferencesUtil.setStringValueByKey(CountryContant.brandListLoadMore, response.getMsg());
			}
		}
	}
	private void initPage(){
		// The JSON is inserted as a script object literal, not as a quoted string, so it is not
		// escaped.
		mWebView.getRefreshableView().loadUrl("javascript:InitPage("+ jsonInfo + ")");
	}
	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// On a failed detail load the bar and content are still shown, so the screen does not stay
		// on the progress bar. The collect icon then shows the uncollected state.
		if(mTag.equals("Product/GetHvSpecialDetail")){
			showErrorMsg(errorMsg);
			initBottomBar();
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
		}else if(mTag.equals("Public/PostHvCollect")){
			showErrorMsg(errorMsg);
		}else if(mTag.equals("Product/GetHvBrandList")){
			showErrorMsg(errorMsg);
		}
		
	}
	private void showErrorMsg(String errorMsg){
		// Empty error messages are dropped without a toast.
		if(!TextUtils.isEmpty(errorMsg)){
			ToastUtils.showMessage(errorMsg);
		}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the Umeng share screens are passed to the share SDK so it can finish its
		// callbacks.
		if(UMShareAPI.get(this)!=null){
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onShareCallBack(SHARE_MEDIA platform) {
		closePanel();
		// The item's title image is used when the detail has one. Otherwise the image set earlier
		// stays, which starts as the app logo from initView.
		if(specialDetailInfo != null && !TextUtils.isEmpty(specialDetailInfo.getFTitleImgUrl())){
			String imageUrl = specialDetailInfo.getFTitleImgUrl();
			mUMImage = new UMImage(mContext,imageUrl);
		}
		StringUtils.htmlFormatToString("");
		// The share link is the server root plus the item id, the same link onCopyUrl copies.
		sharePanel.postShare(platform,"我在"+getString(com.EvlaTix.Core.R.string.app_name)+"上看到了"+brandName,"感觉不错，很你也来看看吧", Constant.getServerRoot()+"/SharePage/GoodsShared?id="+id, mUMImage,this);
	}

	@Override
	public void onSettingFont(int size) {
		// Font size is sent to the page only after the detail has loaded.
		if (specialDetailInfo != null) {
			mWebView.getRefreshableView().loadUrl("javascript:SetFontSize(" + size + ")");
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onCopyUrl() {
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);   
		cmb.setText(Constant.getServerRoot()+"/SharePage/GoodsShared?id="+id);
		Toast.makeText(this, "复制文章链接成功", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onSharedComplete() {
		
	}
	/**
	 * Pull gestures are disabled in setWebView, and both refresh handlers do nothing.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
		
	}
}
