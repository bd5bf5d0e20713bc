/*
 * Shows one product's detail screen in a pull-to-refresh WebView that loads a bundled HTML page
 * and fills it with data fetched from the server. The start path is onCreate, then initTitleBar,
 * initView and setWebView. When the page finishes loading, getBrandDetail runs, and onSuccess
 * stores the JSON and the parsed detail, pushes the JSON into the page and builds the bottom bar.
 * Pulling up switches to a second bundled details page, which receives the product's information
 * text once it loads; pulling down switches back. Shared state (specialDetailInfo, jsonInfo,
 * isDetails, isCollect) ties the request callbacks, the bottom bar, the buy popup and the
 * JavaScript bridge together, and most actions check login and a loaded specialDetailInfo first.
 */
package com.android.SYKnowingLife.Extend.Country.CountryIndustry.ui;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.EvlaTix.Core.UmengShare.ShareManager;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshBase;
import com.EvlaTix.Core.Widget.PullToRefresh.library.PullToRefreshWebView;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.FunctionManagerView;
import com.android.SYKnowingLife.Base.Views.ShareToolBar;
import com.android.SYKnowingLife.Base.WebView.iWebViewCallBack;
import com.android.SYKnowingLife.Constant;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Core.Utils.ToastUtils;
import com.android.SYKnowingLife.Extend.Country.CountryIndustry.WebEntity.IndustryWebParam;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;
import com.android.SYKnowingLife.Extend.Country.Village.ui.VillageDetailsActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciFreightGroup;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.bean.MciHvBrandDetail;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.BuyCommodityActivity;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.view.AddAndSubView;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the share panel's callback, the share SDK's callback and the pull-to-refresh listener,
 * so the toolbar, share results and WebView pulls all come back into this one instance.
 */
public class CountryIndustryProductDetailActivity extends BaseActivity implements ShareToolBar.onSharePanelCallBack, ShareManager.SharedCallBack, PullToRefreshBase.OnRefreshListener2<WebView> {
	
	private PullToRefreshWebView mWebView;
	private View view;
	private LinearLayout sharePanelLayout;
	/**
	 * Product id from the launching intent's "id" extra. It is sent in the detail and collect
	 * requests and appended to the share and copy link.
	 */
	private String id;
	private ShareToolBar sharePanel;
	private LinearLayout llCp;
	private FunctionManagerView llZc;
	private PopupWindow Mwindow;
	private ImageView ivBack;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private TextView iv4;
	/**
	 * isCollect is the current collected state, first taken from the server detail. isAttention is
	 * the op last sent to the collect endpoint: 1 collects and 2 cancels. onSuccess reads
	 * isAttention to decide the new state.
	 */
	private boolean isCollect = false;
	private int isAttention = 0;
	private UMImage umImage = null;
	/**
	 * Prefix of the share link; onShareCallBack and onCopyUrl append the product id to it.
	 */
	private String url = Constant.getLocalInfoShareURL1() + "GoodsShared?id=";
	private LayoutInflater inflater;
	private List<String> sendWays;
	/**
	 * Position of the chosen delivery option in the buy popup. -1 means none is chosen, and then
	 * the buy intent carries no delivery extras.
	 */
	private int index = -1;
	private AddAndSubView num;
	private String brandName;
	private int count;
	private MciHvBrandDetail specialDetailInfo;
	/**
	 * Raw JSON of the detail response. It is kept so changePage(0) can pass it to the main page
	 * again.
	 */
	private String jsonInfo;
	/**
	 * False while the main goods page is shown and true on the details page. It decides the pull
	 * mode and what onPageFinished does.
	 */
	private boolean isDetails;
	private String villageId ;//村id
	private String way;//配送方式名称
	/**
	 * Set once the user taps a delivery option, so the adapter stops marking position 0 as the
	 * default on later inflations.
	 */
	private boolean isClick;
	/**
	 * Handler for the FunctionManagerView toolbar. It repeats the bottom-bar actions: share panel,
	 * collect toggle, buy and industry home.
	 */
	private FunctionManagerView.FunctionManagerListener mToolBarListener = new FunctionManagerView.FunctionManagerListener() {
		
		@Override
		public void left5Click() {
			if (mWebView != null) {
				togglePanel();
			}
		}
		
		@Override
		public void left4Click() {
			if(!UserUtil.getInstance().isLogin()){
				KLApplication.getInstance_2().pleaseLogin(CountryIndustryProductDetailActivity.this);
			} else{
				// Collect and uncollect toggle; the outcome is applied in onSuccess under the
				// "Public/PostHvCollect" tag.
				if (isCollect) {
					isAttention = 2;
				} else {
					isAttention = 1;
				}
				PostCollect(isAttention);
			}
		}
		
		@Override
		public void left3Click() {
			if(!UserUtil.getInstance().isLogin()){
				KLApplication.getInstance_2().pleaseLogin(CountryIndustryProductDetailActivity.this);
			} else{
				if(specialDetailInfo == null){
					showToast("未能获取商品信息");
				}else {
					Intent intent = new Intent();
					intent.putExtra("cName", specialDetailInfo.getFName());
					intent.putExtra("price", specialDetailInfo.getFPrice());
					intent.putExtra("id", specialDetailInfo.getId());
					intent.putExtra("imgUrl", specialDetailInfo.getFTitleImgUrl());
					intent.putExtra("stock", specialDetailInfo.getFStock());
					startKLActivity(BuyCommodityActivity.class, intent);
				}
			}
		}
		
		@Override
		public void left2Click() {
			if(!UserUtil.getInstance().isLogin()){
				KLApplication.getInstance_2().pleaseLogin(CountryIndustryProductDetailActivity.this);
			} else {
				Intent intent = new Intent();
				intent.putExtra("from", 1);
				startKLActivity(IndustryMainActivity.class, intent);
			}
		}
		
		@Override
		public void left1Click() {
			
		}
		
		@Override
		public void activityFinish() {
			finish();
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only the layout and id are set up here. The content stays hidden behind a progress bar
		// until the detail request answers.
		super.onCreate(savedInstanceState);
		view = loadContentView(R.layout.industry_detail_layout);
		id = getIntent().getStringExtra("id");
		initTitleBar();
	}
	
	private void initTitleBar() {
		// The content layout is shown again in onSuccess or onFailed of the detail request, so a
		// request that never answers leaves the progress bar up.
		setContentLayoutVisible(false);
		setProgressBarVisible(true);
		setTitleBarVisible(false);
		initView();
	}
	
	
	private void initView() {
		mWebView = (PullToRefreshWebView) view.findViewById(R.id.wb);
		sharePanelLayout = (LinearLayout) view.findViewById(R.id.industry_detail_share_panel);
		sharePanel = new ShareToolBar(mContext);
		sharePanel.setOnSharePanelCallBack(this, this, false, true);
		sharePanelLayout.addView(sharePanel,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llCp = (LinearLayout) view.findViewById(R.id.cp);
		llZc = (FunctionManagerView) view.findViewById(R.id.app_base_bottom_layout);
		// The activity's own bottom bar (cp) is shown, and the shared FunctionManagerView bar is
		// hidden.
		llCp.setVisibility(View.VISIBLE);
		llZc.setVisibility(View.GONE);
		setWebView();
	}
	
	/**
	 * Dims the whole window. 0.5 is set while the buy popup is shown, and poponDismissListener
	 * restores 1.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	/**
	 * POSTs the product id with the stored token. The result arrives in onSuccess or onFailed with
	 * mTag equal to the action name, so that name must match the tags tested there.
	 */
	private void getBrandDetail() {
		String url = RequestHelper.appendNewApiUrl("Product/GetHvBrandDetail");
		String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(IndustryWebParam.paraGetHvBrandDetail, new Object[]{id});
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("Product/GetHvBrandDetail");
		mRequest.doRequest();
	}
	
	private void PostCollect(int op){
		String url = RequestHelper.appendNewApiUrl("Public/PostHvCollect");
		String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
		// Body values are the product id, the op (1 collect, 2 cancel) and a fixed 0.
		String postBody = RequestHelper.getJsonParamByObject(IndustryWebParam.paraPostHvCollect, new Object[]{id, op, 0});
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization, MciResult.class, mWebService, mWebService);
		mRequest.setActionName("Public/PostHvCollect");
		mRequest.doRequest();
	}
	
	private void initWebView(){
        WebSettings webSettings = mWebView.getRefreshableView().getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "ClickableViewAccessibility" })
	private void setWebView() {
		initWebView();
		mWebView.getLoadingLayoutProxy(true, true).setRefreshingLabel("");
		mWebView.getLoadingLayoutProxy(true, true).setReleaseLabel("");
		// isDetails starts false, so the first page allows only pull-up, which leads to the
		// details page.
		if(!isDetails){
			mWebView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		}else {
			mWebView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		mWebView.setOnRefreshListener(this);
		// Exposes runJavaScript to page scripts as hv_detail_basejs, so the HTML can call
		// buyBrand, villageRedirect, GetHvRemarks and PreviewImage.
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
				if(isDetails){
					// toJsonLiteral turns the value into a valid JavaScript argument; a null value
					// becomes the text "null", which parses as JSON null.
					view.loadUrl("javascript:InitPage(" + toJsonLiteral(specialDetailInfo.getFInformation()) + ")");
				}else {
					getBrandDetail();
				}
			}
		});
		mWebView.getRefreshableView().setWebChromeClient(new WebChromeClient());
		mWebView.getRefreshableView().loadUrl("file:///android_asset/xfxc/hv_goods.html");
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePanel();
				return false;
			}
		});
	}
	
	
	/**
	 * Called only after a successful detail response, so iv1 to iv4 are null before that. The
	 * collect icon is set from the server's isCollect.
	 */
	private void initBottomBar(){
		ivBack = (ImageView) view.findViewById(R.id.back);
		iv1 = (ImageView) view.findViewById(R.id.bar_1);
		iv2 = (ImageView) view.findViewById(R.id.bar_2);
		iv3 = (ImageView) view.findViewById(R.id.bar_3);
		iv4 = (TextView) view.findViewById(R.id.bar_4);
		ivBack.setOnClickListener(this);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		if(isCollect){
			iv3.setBackgroundResource(R.drawable.btn_smartinfo_attention_p);
		}else {
			iv3.setBackgroundResource(R.drawable.btn_smartinfo_attention);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bar_1:
			if(!UserUtil.getInstance().isLogin()){
				KLApplication.getInstance_2().pleaseLogin(CountryIndustryProductDetailActivity.this);
			} else{
				// On the details page bar_1 returns to the main page. Otherwise it opens the
				// industry home with from=1.
				if(isDetails){
					changePage(0);
				}else {
					Intent intent = new Intent();
					intent.putExtra("from", 1);
					startKLActivity(IndustryMainActivity.class, intent);
				}
			}
			break;
		case R.id.bar_2:
			Intent intent1 = new Intent();
			intent1.putExtra("type", 1);
			intent1.putExtra("id", id);
			intent1.putExtra("siteName", brandName);
			startKLActivity(CountryIndustryRemarkActivity.class, intent1);
			break;
		case R.id.bar_3:
			if(!UserUtil.getInstance().isLogin()){
				KLApplication.getInstance_2().pleaseLogin(CountryIndustryProductDetailActivity.this);
			} else{
				if (isCollect) {
					isAttention = 2;
				} else {
					isAttention = 1;
				}
				PostCollect(isAttention);
			}
			break;
		case R.id.bar_4:
			if(!UserUtil.getInstance().isLogin()){
				KLApplication.getInstance_2().pleaseLogin(CountryIndustryProductDetailActivity.this);
			} else{
				if(specialDetailInfo == null){
					showToast("未能获取商品信息");
				}else {
					// The popup is built once. Later taps only dim and show it again, so the
					// earlier selection and count are kept.
					if(Mwindow == null){
						showWindow();
					}else {
						backgroundAlpha(0.5f);
						Mwindow.showAtLocation((View) this.findViewById(R.id.ll),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			}
			break;
		case R.id.cancle:
			Mwindow.dismiss();
			break;
		case R.id.b:
			// Reads the chosen quantity from the popup's stepper. When a delivery option is
			// chosen, the full freight group list goes as JSON, with the chosen group's name, cost
			// and id.
			count = num.getNum();
			Intent intent = new Intent();
			intent.putExtra("cName", specialDetailInfo.getFName());
			intent.putExtra("price", specialDetailInfo.getFPrice());
			intent.putExtra("id", specialDetailInfo.getId());
			intent.putExtra("imgUrl", specialDetailInfo.getFTitleImgUrl());
			intent.putExtra("stock", specialDetailInfo.getFStock());
			// index stays -1 when the product has no freight groups, because the grid then has no
			// items and getView never sets it.
			if(index != -1){
				String str = JsonUtil.toJson(specialDetailInfo.getFreightGroups());
				intent.putExtra("sendList", str);
				intent.putExtra("sendName", ((MciFreightGroup) specialDetailInfo.getFreightGroups().get(index)).getFName());
				intent.putExtra("sendSpend", ((MciFreightGroup) specialDetailInfo.getFreightGroups().get(index)).getFMoney());
				intent.putExtra("sendId", ((MciFreightGroup) specialDetailInfo.getFreightGroups().get(index)).getFREID());
			}
			intent.putExtra("count", count);
			startKLActivity(BuyCommodityActivity.class, intent);
			Mwindow.dismiss();
			break;

		default:
			break;
		}
	}
	
	private void showWindow(){
		// sendWays is rebuilt from the freight group names before the grid adapter reads its size.
		sendWays = new ArrayList<String>();
		getSendWays();
		inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.buy_details, null);
		TextView waysTip = (TextView) contentView.findViewById(R.id.ways);
		// Hides the delivery label when there is no freight group to choose.
		if(specialDetailInfo.getFreightGroups() == null || specialDetailInfo.getFreightGroups().size() == 0){
			waysTip.setVisibility(View.GONE);
		}
		num = (AddAndSubView) contentView.findViewById(R.id.commodity_buy_aasv);
		num.setButtonBgResource(R.drawable.btn_number_1, R.drawable.btn_number_1);
		num.setButtonTextSize(16, 16);
		num.setEditTextbg(R.drawable.btn_number_2);
		Mwindow = new PopupWindow(contentView);
		Mwindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.white));
		backgroundAlpha(0.5f);
		Mwindow.setOnDismissListener(new poponDismissListener());
		Mwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		Mwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes touches and the back key, and a dismiss restores the
		// background alpha.
		Mwindow.setFocusable(true);
		Mwindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		Mwindow.showAtLocation((View) this.findViewById(R.id.ll),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		ImageView cancle = (ImageView) contentView.findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		Button confirm = (Button) contentView.findViewById(R.id.b);
		confirm.setOnClickListener(this);
		GridView gv = (GridView) contentView.findViewById(R.id.gv);
		gv.setAdapter(new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				// Text, default highlight and click listener are set only on a fresh inflation; a
				// recycled view is returned unchanged.
				if(convertView == null){
					convertView = inflater.inflate(R.layout.app_textview, null);
					TextView tv = (TextView) convertView.findViewById(R.id.tv);
					tv.setText(sendWays.get(position));
					// Until the user taps an option, position 0 is shown as selected and index is
					// set to 0, so a confirm without a tap uses the first delivery option.
					if(!isClick && (position == 0)){
						tv.setTextColor(mContext.getResources().getColor(R.color.red));
						tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_choice310a));
						tv.setSelected(true);
						index = 0;
					}
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Clears the highlight of the child at the old index and highlights
							// the tapped one. This uses parent.getChildAt, which counts visible
							// children, so it matches adapter positions while every option is on
							// screen.
							isClick = true;
							((TextView) parent.getChildAt(index).findViewById(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.line_color));
							((TextView) parent.getChildAt(index).findViewById(R.id.tv)).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_choice310b));
							index = position;
							parent.getChildAt(position).setSelected(true);
							((TextView) parent.getChildAt(index).findViewById(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.red));
							((TextView) parent.getChildAt(index).findViewById(R.id.tv)).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.btn_choice310a));
						}
					});
				}
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				// Zero when the product has no freight groups, which leaves the grid empty.
				return sendWays.size();
			}
		});
	}
	
	
	private void getSendWays(){
		// Leaves sendWays empty when no detail or no freight group list has loaded.
		if(specialDetailInfo == null || specialDetailInfo.getFreightGroups() == null){
			return;
		}else {
			for(int i=0; i<specialDetailInfo.getFreightGroups().size(); i++){
				sendWays.add(((MciFreightGroup) specialDetailInfo.getFreightGroups().get(i)).getFName());
			}
		}
	}
	
	
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
	private void togglePanel() {
		// Shows the share panel when it is hidden and hides it when it is visible.
		if (sharePanelLayout.getVisibility() == View.VISIBLE) {
			closePanel();
		} else {
			openPanel();
		}
	}
	private void openPanel() {
		sharePanelLayout.setVisibility(View.VISIBLE);
	}
	private void closePanel() {
		sharePanelLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onSuccess(String mTag, MciResult response) {
		if(mTag.equals("Public/PostHvCollect")){
			// isAttention holds the op just sent, so 1 means the product is now collected. iv3
			// exists here only because a detail response has built the bottom bar.
			if (isAttention == 1) {
				isCollect = true;
				iv3.setBackgroundResource(R.drawable.btn_smartinfo_attention_p);
				ToastUtils.showMessage(getResources().getString(R.string.aready_attention));
			} else {
				isCollect = false;
				iv3.setBackgroundResource(R.drawable.btn_smartinfo_attention);
				ToastUtils.showMessage(getResources().getString(R.string.cancel_attention));
			}
		} else if(mTag.equals("Product/GetHvBrandDetail")){
			if(response.getContent() != null){
				Type zipType = new TypeToken<MciHvBrandDetail>(){}.getType();
				// After this call the response content is read as the JSON text of the detail.
				RequestHelper.pharseZipResult(response, null);
				jsonInfo = (String) response.getContent();
				LogUtil.e("CountryIndustryProductDetailActivity", "json字符串:"+ jsonInfo);
				// The raw JSON is pushed to the page before it is parsed into the Java object.
				if(!TextUtils.isEmpty(jsonInfo)){
					initPage();
				}
				// Once this is non-null, the buy, share, preview and font actions stop reporting
				// that no product was loaded.
				specialDetailInfo = (MciHvBrandDetail) JsonUtil.json2Any(jsonInfo, zipType);
				brandName = specialDetailInfo.getFName();
				isCollect = specialDetailInfo.isFIsCollect();
				initBottomBar();
				setContentLayoutVisible(true);
				setProgressBarVisible(false);
				villageId = specialDetailInfo.getFVID();
			} else {
				// With no content, the layout is revealed without data and specialDetailInfo stays
				// as it was.
				setContentLayoutVisible(true);
				setProgressBarVisible(false);
			}
		}
	}
	
	private void initPage() {
		// jsonInfo is inserted unquoted, so it has to be a valid JavaScript expression such as a
		// JSON object.
		mWebView.getRefreshableView().loadUrl("javascript:InitBrandPage(" + jsonInfo + ")");
	}
	
	@Override
	public void onFailed(String mTag, String errorMsg) {
		// A failed detail request still reveals the content and hides the progress bar; a failed
		// collect request only shows the message.
		if(mTag.equals("Public/PostHvCollect")){
			showErrorMsg(errorMsg);
		} else if(mTag.equals("Product/GetHvBrandDetail")){
			showErrorMsg(errorMsg);
			setContentLayoutVisible(true);
			setProgressBarVisible(false);
		}
	}
	
	private  void showErrorMsg(String errorMsg){
		// An empty or null message shows no toast.
		if (!TextUtils.isEmpty(errorMsg)) {
			ToastUtils.showMessage(errorMsg);
		}
	}
	
	/**
	 * Methods here are called from page scripts off the UI thread. buyBrand and PreviewImage post
	 * their work to the UI thread.
	 */
	final class runJavaScript extends iWebViewCallBack {

		@JavascriptInterface
		public void buyBrand() {
			runOnUiThread(new Runnable() {
				public void run() {
					if(specialDetailInfo == null){
						showToast("未能获取商品信息");
					}else {
						// For a logged-in user with a loaded product, the page's buy call toggles
						// the share panel.
						if(UserUtil.getInstance().isLogin()){
							if (mWebView != null) {
								togglePanel();
							}	
						} else{
							KLApplication.getInstance_2().pleaseLogin(CountryIndustryProductDetailActivity.this);
						}
					}
				}

			});
		}

		@JavascriptInterface
		public void InitPage(String data) {
			specialDetailInfo.getFInformation();
		}

		@JavascriptInterface
		public void villageRedirect(String vid){
			if(!UserUtil.getInstance().isLogin()){
				KLApplication.getInstance_2().pleaseLogin(CountryIndustryProductDetailActivity.this);
			}else {
				// Prefers the village id sent by the page and falls back to the one from the
				// detail. For example, vid "" with villageId "12" opens village 12, and nothing
				// opens when both are missing.
				String targetId = !TextUtils.isEmpty(vid) ? vid : villageId;
				if(targetId != null){
					Intent intent = new Intent();
					intent.putExtra("id", targetId);
					startKLActivity(VillageDetailsActivity.class, intent);
				}
			}
		}
		
		@JavascriptInterface
		public void GetHvRemarks() {
			if(specialDetailInfo == null){
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("id", specialDetailInfo.getId());
			intent.putExtra("type", 1);
			intent.putExtra("siteName", specialDetailInfo.getFName());
			startKLActivity(CountryIndustryRemarkActivity.class, intent);
		}

		@JavascriptInterface
		public void PreviewImage(final String url) {
			runOnUiThread(new Runnable() {
				public void run() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Finds which image was tapped and defaults to 0 when no url matches.
							// If url equals the third image's url, pos is 2. The whole image list
							// goes along as JSON.
							List<MciHvImage> lTopImages = specialDetailInfo.getLImages();
							int pos = 0;
							for (int i = 0; i < lTopImages.size(); i++) {
								if (url.equals(lTopImages.get(i).getUrl())) {
									pos = i;
									break;
								}
							}
							Intent intent = new Intent();
							intent.putExtra("images", JsonUtil.toJson(lTopImages));
							intent.putExtra("price", "村品        ¥" + specialDetailInfo.getFPrice());
							intent.putExtra("pos", pos);
							intent.putExtra("type", 0);
							startKLActivity(IndustryDetailShowImageActivity.class, intent);
						}
					});
				}
			});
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
		// Forwards results to the share SDK so that share flows which return through an activity
		// result can finish.
		if(UMShareAPI.get(this) != null){
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onShareCallBack(SHARE_MEDIA platform) {
		closePanel();
		// The image is optional. umImage keeps its earlier value, or null, when the title image
		// url is empty.
		if (!TextUtils.isEmpty(specialDetailInfo.getFTitleImgUrl())) {
			String imageUrl = specialDetailInfo.getFTitleImgUrl();
			umImage = new UMImage(mContext, imageUrl);
		}
		String content = StringUtils.htmlFormatToString(specialDetailInfo.getFContent());
		// The share is posted only when both the stripped content and the village name are
		// non-empty; the link is url plus the product id.
		if (!TextUtils.isEmpty(content)) {
			String title = specialDetailInfo.getFVName();
			if (!TextUtils.isEmpty(title)) {
					sharePanel.postShare(platform, "我在" + getString(com.EvlaTix.Core.R.string.app_name) + "上看到了" + brandName, "感觉不错，很你也来看看吧", url + id,umImage, this);
			}
		}
	}
	@Override
	public void onSettingFont(int size) {
		// The size is passed to the page's SetFontSize only after the product detail has loaded.
		if(specialDetailInfo != null){
			mWebView.getRefreshableView().loadUrl("javascript:SetFontSize("+ size +")");
		}
	}
	
	@Override
	public void onSharedComplete() {
	}
	@Override
	public void onCopyUrl() {
		// Puts the same link used for sharing, url plus id, on the clipboard.
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cmb.setText(url + id);
		Toast.makeText(CountryIndustryProductDetailActivity.this, "复制文章链接成功", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
		changePage(0);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
		changePage(1);
	}
	
	/**
	 * JSON text passes through after Gson reparses it. Text that Gson cannot parse is encoded with
	 * JsonUtil.toJson instead, so the result can be placed directly inside a javascript: call.
	 */
	private String toJsonLiteral(Object value) {
		String text = String.valueOf(value);
		try {
			return new JsonParser().parse(text).toString();
		} catch (JsonParseException e) {
			return JsonUtil.toJson(text);
		}
	}
	
	/**
	 * Type 0 reloads the main page, whose onPageFinished requests the detail again. Any other type
	 * loads the details page, which gets its information text in onPageFinished. Both branches end
	 * the refresh indicator, switch the allowed pull direction and swap the bar_1 icon to match
	 * what bar_1 will do.
	 */
	private void changePage(int type){
		if(type == 0){
			isDetails = false;
			mWebView.getRefreshableView().loadUrl("file:///android_asset/xfxc/hv_goods.html");
			mWebView.getRefreshableView().loadUrl("javascript:InitBrandPage(" + jsonInfo + ")");
			mWebView.onRefreshComplete();
			mWebView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			iv1.setImageResource(R.drawable.btn_smartinfo_my);
		} else {
			isDetails = true;
			mWebView.getRefreshableView().loadUrl("file:///android_asset/xfxc/hv_goods_details.html");
			mWebView.onRefreshComplete();
			mWebView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			iv1.setImageResource(R.drawable.icon_backtop_48);
		}
	}
}
