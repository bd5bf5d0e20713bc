/*
 * Shows one scenery entry. On create it reads the entry id and display extras from the launching
 * Intent, asks the server for the entry, and on success fills a ViewPager with one ImageView per
 * image plus the text content. User actions (follow, delete, open remarks, share, copy link, text
 * size) all arrive in onClick. The network actions send a request whose tag string comes back to
 * onSuccess or onFailed, which update isMark and the icons and broadcast "scenery.refresh" to
 * listeners. Fields info and umImage are filled by the load response and read by the share
 * handlers, which do nothing while info is null.
 */
package com.android.SYKnowingLife.Extend.Country.scenery.ui;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EvlaTix.Core.UmengShare.ShareManager;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Constant;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvImage;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.WebEntry.MciHvSceneryInfo;
import com.android.SYKnowingLife.Extend.Country.CulturalHall.ui.CulturalHallRemarkListActivity;
import com.android.SYKnowingLife.Extend.Country.PLA.view.ImageFetcher;
import com.android.SYKnowingLife.Extend.Country.becomerich.webentry.BecomeRichWebParam;
import com.android.SYKnowingLife.Extend.Country.scenery.WebEntity.SceneryWebParams;
import com.android.SYKnowingLife.Extend.Country.scenery.adapter.SceneryDetailsPagerAdapter;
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
 * 魅力风景详情页
 */
public class SceneryDetailsActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, ShareManager.SharedCallBack {

	private ImageView back, pl, gz, fx, zt;
	private LinearLayout layouttextsize, layoutshare;
	private ImageView share_sina, share_weixin, share_qqzore, share_weixinship,
			copy_url;

	/**
	 * Share link prefix; every share and the copied link append the entry id to it.
	 */
	private String url = Constant.getLocalInfoShareURL() + "shareSceneryScan?Id=";

	private TextView chageTextSizeLarge, chageTextSizeMiddle, chageTextSizeSmall;

	/**
	 * The adapter is given this same list, so pages appear by adding ImageViews here and then
	 * calling notifyDataSetChanged.
	 */
	private List<ImageView> viewList;
	private ImageView del;
	private ViewPager viewPager;
	private SceneryDetailsPagerAdapter adapter;
	private TextView page, content, pos;
	private RelativeLayout rl;
	
	private String id = "";
	/**
	 * getData replaces this with the value stored for this entry before sending it with the load
	 * request.
	 */
	private String GetlastGetTime = "2015-01-01 00:00:00";
	
	/**
	 * Only the delete button sets this field, to 4, just before changeState sends it with the id.
	 */
	private int type;

	
	private ImageFetcher mImageFetcher;
	/**
	 * Null until the load succeeds; the share and remark handlers break out while it is null.
	 */
	private MciHvSceneryInfo info;
	/**
	 * Taken from the launching Intent and passed on unchanged to the remark list.
	 */
	private int remarkcount;


	/**
	 * Follow state. It starts from the "isAttention" extra and flips only after a follow request
	 * succeeds.
	 */
	private boolean isMark = false;
	
	private String FPubTime = "";
	private String Ftitle="";
	/**
	 * Share thumbnail. It starts as the app logo drawable and is replaced by the first image's URL
	 * when the load returns one.
	 */
	private UMImage umImage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenery_details_layout);
		ShareManager.getInstance().configPlatforms(this);
		// initView must run before getData: it reads id from the Intent, and it creates the views
		// and adapter that the load response writes into.
		initView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume always follows onCreate, so mImageFetcher already exists here.
		mImageFetcher.setExitTasksEarly(false);
	}

	private void initView() {
		viewList = new ArrayList<ImageView>();
		adapter = new SceneryDetailsPagerAdapter(this, viewList);
		umImage = new UMImage(this, R.drawable.logo_xfxc);
		mImageFetcher = new ImageFetcher(this, 240);

		content = (TextView) findViewById(R.id.scenery_detail_content);
		page = (TextView) findViewById(R.id.scenery_detail_pager);
		pos = (TextView) findViewById(R.id.scenery_detail_pos);
		layoutshare = (LinearLayout) findViewById(R.id.scenery_detail_share);
		layouttextsize = (LinearLayout) findViewById(R.id.scenery_detail_detail_layout_settextsize);
		rl = (RelativeLayout) findViewById(R.id.scenery_detail_prl);
		rl.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.scenery_detail_back);
		back.setOnClickListener(this);;

		pl = (ImageView) findViewById(R.id.scenery_detail_item_details_pl);
		pl.setOnClickListener(this);
		gz = (ImageView) findViewById(R.id.scenery_detail_item_details_attention);
		gz.setOnClickListener(this);
		fx = (ImageView) findViewById(R.id.scenery_detail_item_details_fx);
		fx.setOnClickListener(this);
		zt = (ImageView) findViewById(R.id.scenery_detail_item_details_gd);
		zt.setOnClickListener(this);
		
		del=(ImageView)findViewById(R.id.scenery_detail_del);
		del.setOnClickListener(this);
		
		share_sina = (ImageView) findViewById(R.id.scenery_detail_share_sina);
		share_sina.setOnClickListener(this);
		share_qqzore = (ImageView) findViewById(R.id.scenery_detail_share_qqzore);
		share_qqzore.setOnClickListener(this);
		share_weixin = (ImageView) findViewById(R.id.scenery_detail_share_weixin);
		share_weixin.setOnClickListener(this);
		share_weixinship = (ImageView) findViewById(R.id.scenery_detail_share_weixinship);
		share_weixinship.setOnClickListener(this);;
		copy_url = (ImageView) findViewById(R.id.scenery_detail_more_function_copy_url);
		copy_url.setOnClickListener(this);
		chageTextSizeSmall = (TextView) findViewById(R.id.scenery_detail_more_function_txt_size_small);
		chageTextSizeSmall.setOnClickListener(this);
		chageTextSizeMiddle = (TextView) findViewById(R.id.scenery_detail_more_function_txt_size_middle);
		chageTextSizeMiddle.setOnClickListener(this);
		chageTextSizeLarge = (TextView) findViewById(R.id.scenery_detail_more_function_txt_size_lagrge);
		chageTextSizeLarge.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.scenery_detail_viewpager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);

		viewPager.setOnClickListener(this);

		Intent intent=getIntent();
		
		id=intent.getStringExtra("id");
		FPubTime=intent.getStringExtra("pubTime");
		Ftitle=intent.getStringExtra("title");
		String  uid=intent.getStringExtra("uid");
		remarkcount=intent.getIntExtra("FRemarkCount", 0);
		
		if(uid!=null){
			uid.equals(UserUtil.getFUID());
		}
		
		
		//传过来收藏状态
		int isAttention=intent.getIntExtra("isAttention", 0);
		
		// Any value other than 1, including the default 0 when the extra is missing, means not
		// followed.
		if(isAttention==1)
			isMark=true;
		else
			isMark=false;

		// Sets the follow icon from the Intent's state before any server reply.
		refreshFollowToIcon();

	}

	/**
	 * Appends count new pages to viewList without clearing it; a count of 0 adds nothing. Tapping
	 * a page hides both panels, the same as tapping the background.
	 */
	private void setData(int count) {
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// 给每个imagiew设置一个点击事件
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (layouttextsize.getVisibility() == View.VISIBLE) {
						layouttextsize.setVisibility(View.GONE);
					}
					if (layoutshare.getVisibility() == View.VISIBLE) {
						layoutshare.setVisibility(View.GONE);
					}
				}

			});
			viewList.add(imageView);
		}

	}

	/**
	 * Sends the current state: type 1 when followed, 0 when not. isMark changes only in onSuccess
	 * for "PostHvAttention", so a failed request leaves the icon as it was. This local type hides
	 * the field of the same name.
	 */
	private void changeAttention()
	{
		showDialogByStr("请稍后...");
		int type=0;
		
		if(isMark)
		{
			type=1;
		}
		else
		{
			type=0;
		}
		
		Object[] values = new Object[] {id,type};
		// "PostHvAttention" is the tag that onSuccess and onFailed compare against.
		KLApplication.getInstance_2().doRequest(this, "PostHvAttention",BecomeRichWebParam.paraPostHvAttention,
				values,mWebService, mWebService);
	}
	
	private void getData() {

		showDialogByStr("数据加载中...");

		// The key is per entry: id "42" reads "hvSceneryLastTime42". It is written when the remark
		// list opens and read as an empty string if never written.
		GetlastGetTime=SharedPreferencesUtil.getStringValueByKey("hvSceneryLastTime"+id, "");
		
		Object[] values = new Object[] {id,GetlastGetTime};

		String url =RequestHelper.appendNewApiUrl("Scenery/GetHvSceneryInfo");

		String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");

		String postBody = RequestHelper.getJsonParamByObject(SceneryWebParams.paraGetActiveDetails, values);

		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(
				url, postBody, Token, MciResult.class,
				mWebService, mWebService);
		
		// The same string is compared as mTag in onSuccess and onFailed.
		mRequest.setActionName("Scenery/GetHvSceneryInfo");

		mRequest.doRequest();

		
	}

	/**
	 * Sends id with the type field, which the delete button set just before. Success toasts,
	 * broadcasts a refresh and closes the screen.
	 */
	private void changeState()
	{
		showDialogByStr("请稍后...");
		
		Object[] values = new Object[] {id,type};
		
		String url =RequestHelper.appendNewApiUrl("Scenery/PostHvChangeState");
		
		String Token = SharedPreferencesUtil.getStringValueByKey("Token", "");

		String postBody = RequestHelper.getJsonParamByObject(SceneryWebParams.paraparaPostHvChangeState, values);
		
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, Token, MciResult.class, mWebService, mWebService);
		
		mRequest.setActionName("Scenery/PostHvChangeState");
		
		mRequest.doRequest();
		
	}
	
	@Override
	public void onSuccess(String mTag, MciResult response) {

		// Dismissed first so the loading dialog closes whatever the tag.
		dimissDialog();
		if (mTag.equals("Scenery/GetHvSceneryInfo")) {
			Type zipType = new TypeToken<MciHvSceneryInfo>() {
			}.getType();
			if (response.getContent() != null) {
				// getContent is read and cast to MciHvSceneryInfo only after this call with the
				// type token.
				RequestHelper.pharseZipResult(response, zipType);
				info = (MciHvSceneryInfo) response.getContent();

				if (info != null) {
					
					
					// A msg of "1" or "0" picks one of the two comment icons; any other msg leaves
					// the icon as the layout set it.
					if(response.getMsg().equals("1"))
					{
						pl.setImageResource(R.drawable.btn_smartinfo_comments);
					}
					if(response.getMsg().equals("0"))
					{
						pl.setImageResource(R.drawable.btn_smartinfo_comment);
					}
					List<MciHvImage> mList = info.getFImgData();
					JsonUtil.toJson(mList);
					if (mList != null && mList.size() > 0) {
						// Keeps the logo thumbnail if the first image URL is empty.
						if(!TextUtils.isEmpty(mList.get(0).getUrl())){
							umImage = new UMImage(this, mList.get(0).getUrl());
						}
						setData(mList.size());

						adapter.notifyDataSetChanged();

						// viewList.get(i) pairs the i-th URL with the i-th page, which relies on
						// viewList holding only the pages that setData just added.
						for (int i = 0; i < mList.size(); i++) {
							mImageFetcher.loadImage(mList.get(i).getUrl(),
									viewList.get(i));
						}

						content.setText(info.getFContent());
						// With three images the counter reads "1" in pos and "/3" in page;
						// onPageSelected updates pos as the user swipes.
						page.setText("/" + mList.size());
						pos.setText("1");

					} else {
						setData(0);
					}

					// Resets the size selector to middle after each load: highlighted label and
					// size 16, the same as the middle branch in onClick.
					chageTextSizeMiddle.setBackgroundColor(Color.parseColor("#0E97E6"));
					chageTextSizeMiddle.setTextColor(Color.parseColor("#ffffff"));
					chageTextSizeSmall.setBackgroundColor(Color.parseColor("#00000000"));
					chageTextSizeSmall.setTextColor(Color.parseColor("#000000"));
					chageTextSizeLarge.setBackgroundColor(Color.parseColor("#00000000"));
					chageTextSizeLarge.setTextColor(Color.parseColor("#000000"));
					content.setTextSize(16);

				}
			}
		}
		
		else if (mTag.equals("PostHvAttention")) {
			
			// The local state flips only here, and the toast says which way it went. The broadcast
			// lets receivers of "scenery.refresh" reload.
			if(isMark)
			{
				isMark=false;
				showToast("取消关注成功");
			}
			else
			{
				isMark=true;
				showToast("关注成功");
			}
			
			refreshFollowToIcon();
			
			Intent intent=new Intent();
			intent.setAction("scenery.refresh");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			
		}
		else if(mTag.equals("Scenery/PostHvChangeState")){
			// Delete succeeded: listeners refresh and this screen closes.
			showToast("删除成功");
			Intent intent=new Intent();
			intent.setAction("scenery.refresh");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
           finish();

		}
		
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {

		dimissDialog();
		// For the two post tags a generic failure toast is shown first and then the server message
		// if there is one, so two toasts can appear. A failed load shows only the message.
		if (mTag.equals("PostHvAttention")) {
			showToast("操作失败");
		}
		else if(mTag.equals("Scenery/PostHvChangeState")){
			showToast("操作失败");
		}
		if (errorMsg != null) {
			showToast(errorMsg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scenery_detail_prl:
			// Tapping the background hides whichever panel is open.
			if (layouttextsize.getVisibility() == View.VISIBLE) {
				layouttextsize.setVisibility(View.GONE);
			}
			if (layoutshare.getVisibility() == View.VISIBLE) {
				layoutshare.setVisibility(View.GONE);
			}
			break;
		case R.id.scenery_detail_viewpager:
			// The pager's own click listener does the same panel hiding as the background.
			if (layouttextsize.getVisibility() == View.VISIBLE) {
				layouttextsize.setVisibility(View.GONE);
			}
			if (layoutshare.getVisibility() == View.VISIBLE) {
				layoutshare.setVisibility(View.GONE);
			}
			break;
		case R.id.scenery_detail_share_sina:
			// Share buttons do nothing until the entry has loaded, since the text comes from info.
			if (info == null) break;
			ShareManager
					.getInstance()
					.postShared(this, SHARE_MEDIA.QQ, "魅力风景", info.getFContent(),
							url + id , umImage, this);// QQ
			break;
		case R.id.scenery_detail_share_qqzore:
			if (info == null) break;
			ShareManager
					.getInstance()
					.postShared(this, SHARE_MEDIA.QZONE, "魅力风景", "" + info.getFContent(),
							url + id , umImage, this);// qQ空间
			break;
		case R.id.scenery_detail_share_weixin:
			if (info == null) break;
			ShareManager
					.getInstance()
					.postShared(this, SHARE_MEDIA.WEIXIN, info.getFContent(),
							"这处风景很不错，大家快来看看呀！" +info.getFContent(), url+ id, umImage,
							this);// 微信
			break;
		case R.id.scenery_detail_share_weixinship:
			if (info == null) break;
			ShareManager
					.getInstance()
					.postShared(this, SHARE_MEDIA.WEIXIN_CIRCLE, 
							info.getFContent(),
							"这处风景很不错，大家快来看看呀！" + info.getFContent(), 
							url + id,
							umImage, this);// 微信朋友圈
			break;
		case R.id.scenery_detail_more_function_copy_url:
			// Copy needs neither login nor a loaded entry; it copies url + id and then closes the
			// share panel.
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(url + id);
			Toast.makeText(this, "复制文章链接成功", Toast.LENGTH_SHORT).show();
			fx.setBackgroundColor(Color.parseColor("#00000000"));
			layoutshare.setVisibility(View.GONE);

			break;
		case R.id.scenery_detail_more_function_txt_size_small:

			// The three size branches differ only in which label is highlighted and the size: 12,
			// 16 or 20, in sp, the unit setTextSize(float) uses.
			chageTextSizeSmall.setBackgroundColor(Color.parseColor("#0E97E6"));
			chageTextSizeSmall.setTextColor(Color.parseColor("#ffffff"));
			chageTextSizeMiddle.setBackgroundColor(Color.parseColor("#00000000"));
			chageTextSizeMiddle.setTextColor(Color.parseColor("#000000"));
			chageTextSizeLarge.setBackgroundColor(Color.parseColor("#00000000"));
			chageTextSizeLarge.setTextColor(Color.parseColor("#000000"));
			content.setTextSize(12);

			break;
		case R.id.scenery_detail_more_function_txt_size_middle:

			chageTextSizeMiddle.setBackgroundColor(Color.parseColor("#0E97E6"));
			chageTextSizeMiddle.setTextColor(Color.parseColor("#ffffff"));
			chageTextSizeSmall.setBackgroundColor(Color.parseColor("#00000000"));
			chageTextSizeSmall.setTextColor(Color.parseColor("#000000"));
			chageTextSizeLarge.setBackgroundColor(Color.parseColor("#00000000"));
			chageTextSizeLarge.setTextColor(Color.parseColor("#000000"));
			content.setTextSize(16);

			break;
		case R.id.scenery_detail_more_function_txt_size_lagrge:

			chageTextSizeLarge.setBackgroundColor(Color.parseColor("#0E97E6"));
			chageTextSizeLarge.setTextColor(Color.parseColor("#ffffff"));
			chageTextSizeSmall.setBackgroundColor(Color.parseColor("#00000000"));
			chageTextSizeSmall.setTextColor(Color.parseColor("#000000"));
			chageTextSizeMiddle.setBackgroundColor(Color.parseColor("#00000000"));
			chageTextSizeMiddle.setTextColor(Color.parseColor("#000000"));
			content.setTextSize(20);

			break;
		case R.id.scenery_detail_back:

			finish();

			break;
		case R.id.scenery_detail_del:
			// The field must be set before changeState, which reads it.
			type=4;
			changeState();
			
			break;
		case R.id.scenery_detail_item_details_pl:
			if (info == null) break;
					
			// Resets to the icon that msg "0" selects.
			pl.setImageResource(R.drawable.btn_smartinfo_comment);

			Intent intent = new Intent(this,
					CulturalHallRemarkListActivity.class);
			intent.putExtra("title", Ftitle); // 标题
			intent.putExtra("pubtime", FPubTime); // 发布时间
			intent.putExtra("projectID",info.getFBID());
			intent.putExtra("FRemarkCount",remarkcount);
			
			startActivityForResult(intent, 0);

			// Saves the current time as this entry's last time, so the next getData for this id
			// sends it.
			SimpleDateFormat dateformat1 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String lastTime = dateformat1.format(new Date());
			SharedPreferencesUtil.setStringValueByKey("hvSceneryLastTime"+id, lastTime);
			
			break;
		case R.id.scenery_detail_item_details_attention:
			if (layouttextsize.getVisibility() == View.VISIBLE) {
				layouttextsize.setVisibility(View.GONE);
			}
			if (layoutshare.getVisibility() == View.VISIBLE) {
				layoutshare.setVisibility(View.GONE);
			}

			// Without login this asks the user to log in and sends nothing.
			if (!UserUtil.getInstance().isLogin()) {
				KLApplication.getInstance_2().pleaseLogin(this);
				break;
			}

			changeAttention();

			break;
		case R.id.scenery_detail_item_details_fx:
			if (!UserUtil.getInstance().isLogin()) {
				KLApplication.getInstance_2().pleaseLogin(this);
				break;
			}

			// Toggles the share panel; opening it hides the text-size panel.
			if (layoutshare.getVisibility() == View.VISIBLE) {
				layoutshare.setVisibility(View.GONE);
			}

			else if (layoutshare.getVisibility() == View.GONE) {
				layouttextsize.setVisibility(View.GONE);
				layoutshare.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.scenery_detail_item_details_gd:

			// Toggles the text-size panel; opening it hides the share panel.
			if (layouttextsize.getVisibility() == View.VISIBLE) {
				layouttextsize.setVisibility(View.GONE);
			}

			else if (layouttextsize.getVisibility() == View.GONE) {
				layoutshare.setVisibility(View.GONE);
				layouttextsize.setVisibility(View.VISIBLE);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is zero-based, and the int addition happens before concatenation, so arg0 2 shows
		// "3", not "21".
		pos.setText(arg0 + 1 + "");
	}

	@Override
	public void onSharedComplete() {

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
	/**
	 * The result from the remark list is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * Called after each change to isMark so the follow icon matches the state.
	 */
	private void refreshFollowToIcon() {
		if (isMark) {
			gz.setImageResource(R.drawable.btn_smartinfo_attention_p);
		} else {
			gz.setImageResource(R.drawable.btn_smartinfo_attention);
		}
	}
}
