/*
 * Shows the detail page of one tour recommendation whose id comes from the "id" intent extra. The
 * data is fetched from the Tour/GetHvTourListInfo endpoint and then drawn by a bundled local HTML
 * page inside a WebView. The page receives the record as JSON through its InitPage script once
 * loading finishes. Four JavaScript bridges (seeimg, tel, business, showmap) let the page open an
 * image viewer, dial a number, open the remark list or show a map. Native buttons handle follow
 * state, the share and text-size panels, link copying and font size, and both network replies
 * arrive in onSuccess or onFailed, told apart by tag.
 */
package com.android.SYKnowingLife.Extend.Country.xyrecommend.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EvlaTix.Core.UmengShare.ShareManager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.LocalBean.NoticeImage;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.ImageViewsActivity;
import com.android.SYKnowingLife.Constant;
import com.android.SYKnowingLife.Core.Utils.CallUtil;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.BusySeason.bean.MciHvBusyMutualList;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallRemarkListActivity;
import com.android.SYKnowingLife.Extend.Country.becomerich.webentry.BecomeRichWebParam;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.RecommendMapActivity;
import com.android.SYKnowingLife.Extend.Country.xyrecommend.bean.MciHvTourInfo;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.KLApplication;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks for all of its own buttons and receives share completion through SharedCallBack.
 * onSuccess and onFailed receive the results of requests that pass mWebService as the listener.
 */
public class RecommentDetailsActivity extends BaseActivity implements
		View.OnClickListener , ShareManager.SharedCallBack {

	private WebView webView;
	private ImageView back;// 返回
	private ImageView fx;// 分享
	private ImageView gd;// 更多
	private LinearLayout layoutshare;// 分享页面
	private LinearLayout layouttextsize;// 字体放大缩小页面
	private ImageView share_weixin;// 微信分享icon
	private ImageView share_weixinship;// 微信朋友圈icon
	private ImageView share_sina;// QQ分享icon
	private ImageView share_qqzore;// qq空间icon
	private ImageView copy_url;// 复制连接
	private TextView chageTextSizeLarge;// 放大字体
	private TextView chageTextSizeMiddle;// 中等字体
	private TextView chageTextSizeSmall;// 缩小字体
	private LinearLayout prendlayout;// 点击隐藏弹出层的布局
	private ImageView gz;// 关注图片
	private ImageView my;// 我的关注
	private ImageView pl;// 评论
	public static boolean addhelp = false;

	public static Bitmap bitmap = null;

	private String id;
	/**
	 * Share link prefix; the item id is appended when sharing or copying, so id "42" yields the
	 * prefix followed by "TourScan?id=42".
	 */
	private String url = Constant.getLocalInfoShareURL() + "TourScan?id=";
	/**
	 * Local asset page that renders the record; it must define the InitPage and setFontSize script
	 * functions called from this class.
	 */
	private String fileurl = "file:///android_asset/xfxc/TourScan.html";// 本地详情页
	
	/**
	 * Record serialized in onSuccess and injected into the page by onPageFinished.
	 */
	private String json;
	/**
	 * Stays null until the detail request succeeds, which is why the share and comment actions
	 * check it first.
	 */
	private MciHvTourInfo info;
	ProgressDialog dialogs;
	private ProgressDialog progressDialog;
	Display display;
	int width;
	MciHvBusyMutualList res;
	/**
	 * Whether the user follows this item. It is set from IsAttented in the detail reply and
	 * flipped only after a follow request succeeds.
	 */
	private boolean isMark = false;
	/**
	 * Share thumbnail; it starts as the app logo and is replaced by the first cover image when
	 * that image has a non-empty URL.
	 */
	private UMImage umImage = null;
	/**
	 * Time the comment list was last opened for this id, sent along with the detail request.
	 */
	private String GetlastGetTime = "";// 最后一次获取时间

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id drives the detail request, the share link and the preference key, so it is read
		// before anything else uses it.
		id = getIntent().getStringExtra("id");
		// Share platforms are configured up front so the share buttons work as soon as the record
		// arrives.
		ShareManager.getInstance().configPlatforms(this);
		setContentView(R.layout.recommend_details_layout);
		initView();
		// The request starts only after initView, because onSuccess touches pl, gz, webView and
		// the text-size buttons.
		GetCcBusinessHelpInfo();
	}

	private void initView() {
		// Default share image, used when the record has no usable cover picture.
		umImage = new UMImage(RecommentDetailsActivity.this,R.drawable.logo_xfxc );
		webView = (WebView) findViewById(R.id.business_detail_webview);
		// Any touch on the page closes whichever panel is open. Returning false lets the WebView
		// still receive the event for scrolling and taps.
		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent arg1) {
				if (layouttextsize.getVisibility() == View.VISIBLE) {
					layouttextsize.setVisibility(View.GONE);
				}
				if (layoutshare.getVisibility() == View.VISIBLE) {
					layoutshare.setVisibility(View.GONE);
				}
				return false;
			}
		});
		back = (ImageView) findViewById(R.id.lbusiness_detail_back);
		back.setOnClickListener(RecommentDetailsActivity.this);
		layoutshare = (LinearLayout) findViewById(R.id.business_detail_share);
		layouttextsize = (LinearLayout) findViewById(R.id.business_detail_detail_layout_settextsize);
		prendlayout = (LinearLayout) findViewById(R.id.business_detail_pranlayout);
		prendlayout.setOnClickListener(RecommentDetailsActivity.this);
		pl = (ImageView) findViewById(R.id.business_detail_item_details_pl);
		pl.setOnClickListener(RecommentDetailsActivity.this);
		gz = (ImageView) findViewById(R.id.commodity_detail_item_details_attention);
		gz.setOnClickListener(RecommentDetailsActivity.this);
		my = (ImageView) findViewById(R.id.business_detail_item_details_bzd);
		my.setOnClickListener(RecommentDetailsActivity.this);
		fx = (ImageView) findViewById(R.id.business_detail_item_details_fx);
		fx.setOnClickListener(RecommentDetailsActivity.this);
		gd = (ImageView) findViewById(R.id.business_detail_item_details_gd);
		gd.setOnClickListener(RecommentDetailsActivity.this);
		share_sina = (ImageView) findViewById(R.id.business_detail_share_sina);
		share_sina.setOnClickListener(RecommentDetailsActivity.this);
		share_qqzore = (ImageView) findViewById(R.id.business_detail_share_qqzore);
		share_qqzore.setOnClickListener(RecommentDetailsActivity.this);
		share_weixin = (ImageView) findViewById(R.id.business_detail_share_weixin);
		share_weixin.setOnClickListener(RecommentDetailsActivity.this);
		share_weixinship = (ImageView) findViewById(R.id.business_detail_share_weixinship);
		share_weixinship.setOnClickListener(RecommentDetailsActivity.this);
		copy_url = (ImageView) findViewById(R.id.business_detail_more_function_copy_url);
		copy_url.setOnClickListener(RecommentDetailsActivity.this);
		chageTextSizeSmall = (TextView) findViewById(R.id.business_detail_more_function_txt_size_small);
		chageTextSizeSmall.setOnClickListener(RecommentDetailsActivity.this);
		chageTextSizeMiddle = (TextView) findViewById(R.id.business_detail_more_function_txt_size_middle);
		chageTextSizeMiddle.setOnClickListener(RecommentDetailsActivity.this);
		chageTextSizeLarge = (TextView) findViewById(R.id.business_detail_more_function_txt_size_lagrge);
		chageTextSizeLarge.setOnClickListener(RecommentDetailsActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
 
	@Override
	public void onSharedComplete() {
	}

	/**
	 * Sends the current state rather than the wanted one: type 1 when already followed, 0 when
	 * not. For example, isMark true sends 1, and on success the PostHvAttention branch sets isMark
	 * to false and shows the unfollow toast.
	 */
	private void changeAttention() {
		// The dialog is closed by dimissDialog in both the success branch and onFailed.
		showDialogByStr("请稍后");
		int type;
		if (this.isMark) {
			type = 1;
		} else {
			type = 0;
		}
		Object[] values = new Object[] { id, type };
		KLApplication.getInstance_2().doRequest(this, "PostHvAttention", BecomeRichWebParam.paraPostHvAttention, values,mWebService,
				 mWebService);
	}


	/**
	 * Builds a JSON body from the id and the last comment-view time using the
	 * paraGetHvRichQuickInfo parameter names. It posts that body with the stored Token; the reply
	 * comes back to onSuccess or onFailed.
	 */
	private void GetCcBusinessHelpInfo() {
		// An empty string is sent when the comment list has never been opened for this id.
		GetlastGetTime = SharedPreferencesUtil.getStringValueByKey("hvRecommendLastTime"+id, "");
		Object[] values = new Object[] { this.id,GetlastGetTime};
		String url = RequestHelper.appendNewApiUrl("Tour/GetHvTourListInfo");
		String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(
				BecomeRichWebParam.paraGetHvRichQuickInfo, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody,Token, MciResult.class,mWebService,mWebService);
		// This action name is the tag that onSuccess compares against, so both must stay
		// identical.
		mRequest.setActionName("Tour/GetHvTourListInfo");
		mRequest.doRequest();
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("Tour/GetHvTourListInfo")) {
			// Target type used to decode the compressed content into a tour record.
			Type zipType = new TypeToken<MciHvTourInfo>() {
			}.getType();
			if (response.getContent() != null) {
				RequestHelper.pharseZipResult(response,zipType);
				// The cast relies on pharseZipResult having turned the content into an
				// MciHvTourInfo.
				info = (MciHvTourInfo) response.getContent();
				// 封面图片
				List<MciHvImage> fImages = info.getFImages();
				// Only the first cover image is used for the share thumbnail.
				if(fImages != null && fImages.size() >0){
					if(!TextUtils.isEmpty(fImages.get(0).getUrl())){
						umImage = new UMImage(RecommentDetailsActivity.this, fImages.get(0).getUrl());
					}
				}
				// Any value other than 0 counts as followed.
				if (info.getIsAttented() == 0) {// 0 未关注
					isMark = false;
				} else {// 1 已关注
					isMark = true;
				}
				refreshFollowToIcon();
				// The JSON is built before the page loads so it is ready when onPageFinished
				// fires.
				json = JsonUtil.toJson(info);
				// Msg "1" shows the icon with new comments and "0" the plain one; any other value
				// leaves the icon unchanged.
				if (response.getMsg().equals("1")) { // 有评论
					pl.setImageResource(R.drawable.btn_smartinfo_comments);
				}
				if (response.getMsg().equals("0")) { // 无评论
					pl.setImageResource(R.drawable.btn_smartinfo_comment);
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				WebSettings setting = webView.getSettings();
				// JavaScript is required for InitPage, setFontSize and the bridges below.
				setting.setJavaScriptEnabled(true);
				setting.setDefaultTextEncodingName("utf-8");
				// The page calls seeimg.clickAndroid with an image URL. This builds the full cover
				// list and opens the viewer at the matching index; with covers [a, b, c] and img
				// b, position is 1. No match leaves 0, and if URLs repeat the last match wins.
				webView.addJavascriptInterface(new Object() {
					@JavascriptInterface
					@SuppressLint("JavascriptInterface")
					public void clickAndroid(String img) {
						// 显示图片
						ArrayList<NoticeImage> noticeImages = new ArrayList<NoticeImage>();
						int position = 0;
						// Reads info at click time; it was set before the page was loaded.
						List<MciHvImage> fImages = info.getFImages();
						if (fImages != null) {
							for (int i = 0; i < fImages.size(); i++) {
								NoticeImage noticeImage = new NoticeImage();
								noticeImage.setUrl(fImages.get(i).getUrl());
								noticeImage.setName(fImages.get(i).getUrl());
								noticeImages.add(noticeImage);
								if (img.equals(fImages.get(i).getUrl())) {
									position = i;
								}
							}
						}

						Intent intent = new Intent(
								RecommentDetailsActivity.this,
								ImageViewsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("position", position);
						bundle.putParcelableArrayList("images", noticeImages);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}, "seeimg");
				// tel.getTel hands the page's string straight to CallUtil.DialPhone.
				webView.addJavascriptInterface(new Object() {
					@JavascriptInterface
					public void getTel(String url) {
						CallUtil.DialPhone(
								RecommentDetailsActivity.this, url);
					}
				}, "tel");// 打电话
				// business.clickOnAndroid opens the remark list with the whole record as the
				// serializable "data" extra and request code 0.
				webView.addJavascriptInterface(new Object() {
					@JavascriptInterface
					public void clickOnAndroid() {
						Intent intent = new Intent(
								RecommentDetailsActivity.this,
								CulturalHallRemarkListActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("data", info);
						intent.putExtras(mBundle);
						RecommentDetailsActivity.this.startActivityForResult(intent,
								0);
					}
				}, "business"); // 评论

				// showmap.ClickToMap passes the page's coordinate string to the map screen under
				// "posXY".
				webView.addJavascriptInterface(new Object() {
					@JavascriptInterface
					@SuppressLint("JavascriptInterface")
					public void ClickToMap(String FPosXY) {
						Intent intent = new Intent(
								RecommentDetailsActivity.this,
								RecommendMapActivity.class);
						intent.putExtra("posXY", FPosXY);
						startActivity(intent);
					}
				}, "showmap");
				// The page functions only exist after loading, so the injection waits for
				// onPageFinished. It then sets font size 18, which matches the middle button
				// highlighted below.
				WebViewClient wvc = new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// The JSON text is spliced in directly as a script object literal for
						// InitPage.
						webView.loadUrl("javascript:InitPage(" + json + ")");
						webView.loadUrl("javascript:setFontSize(18)");
					}
				};
				webView.setWebViewClient(wvc);
				webView.loadUrl(fileurl);
				// Highlights the middle size so the buttons agree with the size 18 set on page
				// load.
				chageTextSizeMiddle.setBackgroundColor(Color
						.parseColor("#0E97E6"));
				chageTextSizeMiddle.setTextColor(Color.parseColor("#ffffff"));
				chageTextSizeSmall.setBackgroundColor(Color
						.parseColor("#00000000"));
				chageTextSizeSmall.setTextColor(Color.parseColor("#000000"));
				chageTextSizeLarge.setBackgroundColor(Color
						.parseColor("#00000000"));
				chageTextSizeLarge.setTextColor(Color.parseColor("#000000"));

			}
		} else if (mTag.equals("PostHvAttention")) {
			// Reaching this branch means the follow request succeeded, so the flag is flipped only
			// here.
			dimissDialog();
			if (this.isMark) {
				this.isMark = false;
				showToast("取消关注成功");
			} else {
				this.isMark = true;
				showToast("关注成功");
			}
			refreshFollowToIcon();
			// A local broadcast on "RecommentMy.refresh" tells any registered receiver in the app
			// that follow state changed.
			Intent intent = new Intent("RecommentMy.refresh");
			LocalBroadcastManager.getInstance(RecommentDetailsActivity.this)
					.sendBroadcast(intent);
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
		// A null message shows no toast, but the dialog is closed either way.
		if (errorMsg != null) {
			showToast(errorMsg);
		}
		dimissDialog();
	}
 
	
	@Override
	public void onClick(View v) {
		// The share buttons need the title from info, which is set only after the detail request
		// succeeds.
		if (info == null && (v.getId() == R.id.business_detail_share_sina
				|| v.getId() == R.id.business_detail_share_qqzore
				|| v.getId() == R.id.business_detail_share_weixin
				|| v.getId() == R.id.business_detail_share_weixinship)) {
			showToast("未能获取文章信息");
			return;
		}
		switch (v.getId()) {
		case R.id.commodity_detail_item_details_attention:
			// Following requires login; otherwise the login prompt is shown and no request is
			// sent.
			if (!UserUtil.getInstance().isLogin()) {
				KLApplication.getInstance_2().pleaseLogin(
						RecommentDetailsActivity.this);
				return;
			}
			changeAttention();
			break;
		case R.id.business_detail_pranlayout: // 触摸空白地方隐藏layout
			if (layouttextsize.getVisibility() == View.VISIBLE) {
				layouttextsize.setVisibility(View.GONE);
			}
			if (layoutshare.getVisibility() == View.VISIBLE) {
				layoutshare.setVisibility(View.GONE);
			}
			break;
		case R.id.business_detail_share_sina: // QQ分享
			// Share text is "我在" plus the app name plus "上看到了" plus the title, with link url + id
			// and umImage. The four share cases differ only in SHARE_MEDIA.
			ShareManager.getInstance()
					.postShared(
							RecommentDetailsActivity.this,
							SHARE_MEDIA.QQ,
							"我在"
									+ getString(com.EvlaTix.Core.R.string.app_name)
									+ "上看到了" + info.getFTitle(),
							"感觉不错，你也来看看吧！", url + id, umImage,
							RecommentDetailsActivity.this);
			break;
		case R.id.business_detail_share_qqzore: // qq空间
			ShareManager.getInstance()
					.postShared(
							RecommentDetailsActivity.this,
							SHARE_MEDIA.QZONE,
							"我在"
									+ getString(com.EvlaTix.Core.R.string.app_name)
									+ "上看到了" + info.getFTitle(),
							"感觉不错，你也来看看吧！", url + id, umImage,
							RecommentDetailsActivity.this);
			break;
		case R.id.business_detail_share_weixin: // 微信好友分享
			ShareManager.getInstance()
					.postShared(
							RecommentDetailsActivity.this,
							SHARE_MEDIA.WEIXIN,
							"我在"
									+ getString(com.EvlaTix.Core.R.string.app_name)
									+ "上看到了" + info.getFTitle(),
							"感觉不错，你也来看看吧！", url + id, umImage,
							RecommentDetailsActivity.this);
			break;
		case R.id.business_detail_share_weixinship: // 微信朋友圈分享
			ShareManager.getInstance()
					.postShared(
							RecommentDetailsActivity.this,
							SHARE_MEDIA.WEIXIN_CIRCLE,
							"我在"
									+ getString(com.EvlaTix.Core.R.string.app_name)
									+ "上看到了" + info.getFTitle(),
							"感觉不错，你也来看看吧！", url + id, umImage,
							RecommentDetailsActivity.this);
			break;
		case R.id.business_detail_more_function_copy_url: // 复制连接到粘贴板
			// Copies the same link the share buttons send, then closes the share panel.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(url + id);
			Toast.makeText(RecommentDetailsActivity.this, "复制文章链接成功",
					Toast.LENGTH_SHORT).show();
			fx.setBackgroundColor(Color.parseColor("#00000000"));
			layoutshare.setVisibility(View.GONE);
			break;
		case R.id.business_detail_more_function_txt_size_small: // 小字体
			// Each size button highlights itself, clears the other two, and asks the page for size
			// 14, 18 or 22.
			chageTextSizeSmall.setBackgroundColor(Color.parseColor("#0E97E6"));
			chageTextSizeSmall.setTextColor(Color.parseColor("#ffffff"));
			chageTextSizeMiddle.setBackgroundColor(Color
					.parseColor("#00000000"));
			chageTextSizeMiddle.setTextColor(Color.parseColor("#000000"));
			chageTextSizeLarge.setBackgroundColor(Color.parseColor("#00000000"));
			chageTextSizeLarge.setTextColor(Color.parseColor("#000000"));
			webView.loadUrl("javascript:setFontSize(14)");
			break;
		case R.id.business_detail_more_function_txt_size_middle: // 中字体
			chageTextSizeMiddle.setBackgroundColor(Color.parseColor("#0E97E6"));
			chageTextSizeMiddle.setTextColor(Color.parseColor("#ffffff"));
			chageTextSizeSmall.setBackgroundColor(Color
					.parseColor("#00000000"));
			chageTextSizeSmall.setTextColor(Color.parseColor("#000000"));
			chageTextSizeLarge.setBackgroundColor(Color.parseColor("#00000000"));
			chageTextSizeLarge.setTextColor(Color.parseColor("#000000"));
			webView.loadUrl("javascript:setFontSize(18)");
			break;
		case R.id.business_detail_more_function_txt_size_lagrge: // 大字体
			chageTextSizeLarge.setBackgroundColor(Color.parseColor("#0E97E6"));
			chageTextSizeLarge.setTextColor(Color.parseColor("#ffffff"));
			chageTextSizeSmall.setBackgroundColor(Color
					.parseColor("#00000000"));
			chageTextSizeSmall.setTextColor(Color.parseColor("#000000"));
			chageTextSizeMiddle.setBackgroundColor(Color
					.parseColor("#00000000"));
			chageTextSizeMiddle.setTextColor(Color.parseColor("#000000"));
			webView.loadUrl("javascript:setFontSize(22)");
			break;
		case R.id.lbusiness_detail_back: // 返回
			finish();
			break;
		case R.id.business_detail_item_details_bzd: // 我的关注
			// Opening the follow list requires login. This screen finishes after launching it, so
			// back does not return here.
			if (!UserUtil.getInstance().isLogin()) {
				KLApplication.getInstance_2().pleaseLogin(
						RecommentDetailsActivity.this);
				return;
			}
			Intent intent = new Intent();
			intent.setClass(RecommentDetailsActivity.this,
					RecommentMyActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.business_detail_item_details_pl: // 评论
			if (info == null) {
				showToast("未能获取文章信息");
				return;
			}
			Intent intent2 = new Intent(RecommentDetailsActivity.this,
					CulturalHallRemarkListActivity.class);
			intent2.putExtra("title", info.getFTitle());//标题
			intent2.putExtra("uname", info.getFTagName());
			intent2.putExtra("projectID", info.getId());//文章id
			intent2.putExtra("FRemarkCount", info.getFRemarkCount());//评论数量
			// The comment icon is reset to the no-new-comments state because the list is being
			// opened now.
			pl.setImageResource(R.drawable.btn_smartinfo_comment);
			RecommentDetailsActivity.this.startActivityForResult(intent2, 0);
			
				// The open time is stored as "yyyy-MM-dd HH:mm:ss" under "hvRecommendLastTime" +
				// id. The next detail request for this id sends it back.
				SimpleDateFormat dateformat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String lastTime = dateformat1.format(new Date());
				SharedPreferencesUtil.setStringValueByKey("hvRecommendLastTime"+id, lastTime);
			
			break;
		case R.id.business_detail_item_details_fx: // 分享
			// The share panel requires login. Showing it hides the text-size panel so only one
			// panel is open at a time.
			if (!UserUtil.getInstance().isLogin()) {
				KLApplication.getInstance_2().pleaseLogin(
						RecommentDetailsActivity.this);
				return;
			}
			if (layoutshare.getVisibility() == View.VISIBLE) {
				layoutshare.setVisibility(View.GONE);
			} else if (layoutshare.getVisibility() == View.GONE) {
				layouttextsize.setVisibility(View.GONE);
				layoutshare.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.business_detail_item_details_gd: // 更多
			// Toggles the text-size panel the same way but without a login check, and hides the
			// share panel when opening.
			if (layouttextsize.getVisibility() == View.VISIBLE) {
				layouttextsize.setVisibility(View.GONE);
			} else if (layouttextsize.getVisibility() == View.GONE) {
				layoutshare.setVisibility(View.GONE);
				layouttextsize.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The _p drawable marks a followed item and the plain one an unfollowed item; it is called
	 * after every change to isMark.
	 */
	private void refreshFollowToIcon() {
		if (this.isMark) {
			gz.setImageResource(R.drawable.btn_smartinfo_attention_p);
		} else {
			gz.setImageResource(R.drawable.btn_smartinfo_attention);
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
}
