/*
 * Runs the app's main screen: five bottom-bar radio buttons switch one content area between five
 * fragments, which are created once and then only shown or hidden. On startup, onCreate sends
 * several server requests: region data, version check, cover promotion and advertisement. Every
 * answer returns through onSuccess, where the request tag selects the parsing and storage step.
 * Pushes reach viewMessageDetail through the launch intent or onNewIntent, and local broadcasts
 * handled in handleReceiver either switch tabs or make mHandler refresh the unread badge.
 */
package com.android.SYKnowingLife.Extend.Main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseActivity;
import com.android.SYKnowingLife.Base.BaseFragment;
import com.android.SYKnowingLife.Base.DataBase.AreaDatebaseManager;
import com.android.SYKnowingLife.Base.LocalBean.MciRegionInfo;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Receiver.AdvertisementUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Contact.DownLoadTask.T9Service;
import com.android.SYKnowingLife.Extend.Contact.ui.MainContactSimpleFragment;
import com.android.SYKnowingLife.Extend.Country.H5.JsFrameWorkManager;
import com.android.SYKnowingLife.Extend.Country.buyCommodity.ui.OrderInfoActivity;
import com.android.SYKnowingLife.Extend.Country.ui.MainCountryFragmentV5_1;
import com.android.SYKnowingLife.Extend.Country.workFlow.ui.WorkFlowWebViewActivity;
import com.android.SYKnowingLife.Extend.Country.workManager.ui.WorkManagerDetailActivity;
import com.android.SYKnowingLife.Extend.Country.workReport.ui.WorkReportDetailActivity;
import com.android.SYKnowingLife.Extend.Dynamic.DataBase.NoticeSQLManager;
import com.android.SYKnowingLife.Extend.Dynamic.ui.MainDynamicFragment;
import com.android.SYKnowingLife.Extend.Dynamic.ui.SystemNoticeDetailActivity;
import com.android.SYKnowingLife.Extend.Hotel.ui.OrderHotelDetailsActivity;
import com.android.SYKnowingLife.Extend.Media.ui.MainMediaFragment;
import com.android.SYKnowingLife.Extend.Media.ui.MediaNoticeDetailActivity;
import com.android.SYKnowingLife.Extend.User.LocalBean.UpdateApkManager;
import com.android.SYKnowingLife.Extend.User.NewApiService.NewApiRequestHelper;
import com.android.SYKnowingLife.Extend.User.WebEntity.AdvertisementByCaller;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciEnterAppInfo;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciFaceAdItem;
import com.android.SYKnowingLife.Extend.User.WebEntity.UserWebParam;
import com.android.SYKnowingLife.Extend.User.ui.MainUserFragment;
import com.android.SYKnowingLife.KLApplication;
import com.android.SYKnowingLife.getui.PushType;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AppMainActivity extends BaseActivity {
	public static String ACTION_TIPS_COUNT = "actionTipsCount"; // 主动刷新行业消息的未读
	public static String ACTION_VIEW_DETAIL = "action_view_detail";
	public static String ACTION_VIEW_CHAT = "action_view_chat";
	private List<RadioButton> rbList;
	private RadioButton rbHome, rbMedia, rbContact, rbDynamic, rbMine;
	/**
	 * Maps tab keys to the indexes used by setFragmentItem and the stored "first_page" value. It
	 * is filled in setIndex, which must run before any setFragmentItem call.
	 */
	private TreeMap<String, Integer> tmIndex = new TreeMap<String, Integer>();
	/**
	 * Null until the first changeFragment call. changeFragment compares against it, so selecting
	 * the tab already shown does nothing.
	 */
	protected BaseFragment currentFragment;
	private BaseFragment mainHomeFragment, mainMediaFragment, mainContactFragment, mainDynamicFragment, mainUserFragment;
	/**
	 * Three-second timer started by a first Back press; when it completes, it resets backCount.
	 */
	private BackCountTask backCountTask;
	private boolean isCheckUpdata;

	/**
	 * Set to true just before finish() on the second Back press. Because it is static, the value
	 * outlives this instance.
	 */
	public static boolean isBackToWelCome = false;
	/**
	 * Time stamp sent with the region request. It is read from preferences, which onSuccess
	 * updates with the server's msg.
	 */
	private String getRegionlastTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_main_sht);
		MobclickAgent.openActivityDurationTrack(false);
		// The answer to this request is handled under the "GetSysData" tag in onSuccess.
		getSysRegionData();

		SharedPreferencesUtil.getStringValueByKey("user", "");
		// initView selects the starting tab, so the views and fragments exist before any
		// registered action can switch tabs.
		initView();
		KLApplication.creatShortCut2(this, 0);
		KLApplication.creatShortCut(this);
		// Registered before the ACTION_TIPS_COUNT broadcast below, which handleReceiver turns into
		// the badge refresh in mHandler.
		registerReceiver(new String[] { ACTION_TIPS_COUNT, ACTION_VIEW_CHAT,"RefreshAppMainActivity","setSite","todaytask"});
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_TIPS_COUNT));
		initGeTui();
		
		startT9Service();
		// The update check is skipped only when the "checkUpdate" preference is false; it defaults
		// to true.
		isCheckUpdata = SharedPreferencesUtil.getBooleanValueByKeyNoUid("checkUpdate",true);
		if(isCheckUpdata){
			checkAppUpdate();
		}
		this.getCoverPopularize();
		// Handles a push that launched the activity; later pushes arrive through onNewIntent.
		this.viewMessageDetail(getIntent());
		getAdvertisement();
		// This Handler is bound to the thread running onCreate, so the framework version check
		// runs there two seconds after startup.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				JsFrameWorkManager.getInstance(mContext).checkVersionUpdate();
			}
		}, 2000);
		// 预先创建一个 WebView
		new WebView(mContext);
	}

	/**
	 * The indexes 0 to 3 cover four tabs only. The home tab gets no index and its button is
	 * hidden, so setFragmentItem can never select it.
	 */
	private void setIndex() {
		tmIndex.put("contact", 0);
		tmIndex.put("media", 1);
		tmIndex.put("dynamic", 2);
		tmIndex.put("mine", 3);
		rbHome.setVisibility(View.GONE);
	}

	/**
	 * Every button routes its click to onClick. The fragment fields must be set before
	 * setFragmentItem, because performClick reaches changeFragment at once. Example: with no
	 * stored "first_page", index 0 selects the contact tab.
	 */
	private void initView() {
		rbList = new ArrayList<RadioButton>();
		rbHome = (RadioButton) findViewById(R.id.bottomBar_content1);
		rbHome.setOnClickListener(this);
		rbList.add(rbHome);
		rbMedia = (RadioButton) findViewById(R.id.bottomBar_content2);
		rbMedia.setOnClickListener(this);
		rbList.add(rbMedia);
		rbContact = (RadioButton) findViewById(R.id.bottomBar_content3);
		rbContact.setOnClickListener(this);
		rbList.add(rbContact);
		rbDynamic = (RadioButton) findViewById(R.id.bottomBar_content4);
		rbDynamic.setOnClickListener(this);
		rbList.add(rbDynamic);
		rbMine = (RadioButton) findViewById(R.id.bottomBar_content5);
		rbMine.setOnClickListener(this);
		rbList.add(rbMine);

		mainHomeFragment = new MainCountryFragmentV5_1();
		mainMediaFragment = new MainMediaFragment();
		mainContactFragment = new MainContactSimpleFragment();
		mainDynamicFragment = new MainDynamicFragment();
		mainUserFragment = new MainUserFragment();

		setIndex();
		setFragmentItem(SharedPreferencesUtil.getIntValueByKey("first_page", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is handled before setIntent, so getIntent() afterwards returns the new intent
		// with its message extras already removed.
		super.onNewIntent(intent);
		this.viewMessageDetail(intent);
		setIntent(intent);
	}

	/**
	 * Reads "msgid" and "type", opens the screen for that push type with the id under the key that
	 * screen reads, then marks the message read. A missing type stays -1, and a type that matches
	 * no branch opens nothing.
	 */
	public void viewMessageDetail(Intent intent) {
		String id = "";
		int type = -1;
		Intent startIntent = new Intent();
		try {
			id = intent.getStringExtra("msgid");
			type = intent.getIntExtra("type", -1);
			// The extras are removed once read, so handling the same intent again does not reopen
			// the screen.
			if (id != null) {
				intent.removeExtra("msgid");
				intent.removeExtra("type");
			}
		} catch (Exception e) {
			LogUtil.e("viewMessageDetail" + ":" + e.getMessage());
		}

		// Each branch adds FLAG_ACTIVITY_NEW_TASK before starting its screen.
		if (type == PushType.MEDIA_ARTICLE.getValue()) {
			startIntent.setClass(mContext, MediaNoticeDetailActivity.class);
			startIntent.putExtra("noticeID", id);
			startIntent.putExtra("siteName", "推送智媒体");
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startIntent);
		} else if (type == PushType.REPLY_COMMENTS.getValue()){
			
		} else if (type == PushType.SYSTE_MNOTICE.getValue()) {
			// System notices and local news open the same screen with the same extras.
			startIntent.setClass(mContext, SystemNoticeDetailActivity.class);
			startIntent.putExtra("messageId", id);
			startIntent.putExtra("index", 1);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startIntent);
		} else if (type == PushType.LOCAL_NEWS.getValue()) {
			startIntent.setClass(mContext, SystemNoticeDetailActivity.class);
			startIntent.putExtra("messageId", id);
			startIntent.putExtra("index", 1);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startIntent);
		} else if(type == PushType.PRODUCT_ORDER.getValue()){
			startIntent.setClass(mContext, OrderInfoActivity.class);
			startIntent.putExtra("orderId", id);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startIntent);
		}else if(type == PushType.HOTEL_ORDER.getValue()){
			startIntent.setClass(mContext, OrderHotelDetailsActivity.class);
			startIntent.putExtra("id", id);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startIntent);
		}else if (type == PushType.WORK_MANAGER.getValue()) {
			startIntent.setClass(mContext, WorkManagerDetailActivity.class);
			startIntent.putExtra("id", id);
			startIntent.putExtra("isFromMy", -1);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(startIntent);
		}else if(type == PushType.WORK_FLOW.getValue()){
			// Builds a login page URL whose ReturnUrl carries the flow detail page. The id is
			// encoded inside that path, and the whole path is encoded again so it stays one query
			// value. The stored token is encoded as its own parameter.
			String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
			//流程审批
			String url = "http://biz.example/WorkForm/Login?token="+Uri.encode(authorization)+"&ReturnUrl="+Uri.encode("../WorkForm/flowDetial.html?fmid="+Uri.encode(id));
			startIntent.setClass(mContext, WorkFlowWebViewActivity.class);
			startIntent.putExtra("PageUrl", url);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(startIntent);
		}else if(type == PushType.WORK_REPORT.getValue()){
				startIntent.setClass(mContext, WorkReportDetailActivity.class);
				startIntent.putExtra("id", id);
				startIntent.putExtra("isFromMy", -1);
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(startIntent);
		}
		// Runs on every call, even when no branch matched. Only a positive return value sends the
		// two broadcasts that refresh the badge and the lists.
		int rst = NoticeSQLManager.getInstance().updateReadStatus(id);
		if (rst > 0) {
			// 未读数发生变化，刷新列表
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_TIPS_COUNT));
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_refresh"));
		}
	}

	private void initGeTui() {
		PushManager.getInstance().initialize(KLApplication.getInstance_2().getApplicationContext());
	}

	public void checkAppUpdate() {
		getSysVersion();
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		super.handleReceiver(context, intent);
		if (intent.getAction().equals(ACTION_TIPS_COUNT)) {
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
		// 跳转聊天界面
		else if(intent.getAction().equals(ACTION_VIEW_CHAT)) {
			setFragmentItem(tmIndex.get("dynamic"));
			LogUtil.e("indicatroviewPager set chatting fragment");
		}
		// 推送跳转
		else if(intent.getAction().equals("RefreshAppMainActivity")){
			setFragmentItem(tmIndex.get("media"));
			LogUtil.e("indicatroviewPager set media fragment");
		}else if(intent.getAction().equals("setSite")){
			setFragmentItem(tmIndex.get("contact"));
			LogUtil.e("set Site");
		}
		else if(intent.getAction().equals("todaytask")){
			setFragmentItem(tmIndex.get("media"));
		}
	}
	
	private void getAdvertisement() {
		// Sends the stored id and count, or their defaults on first run, as the JSON fields "Aid"
		// and "count".
		String aid = SharedPreferencesUtil.getStringValueByKey("spAdImageID", "00000000-0000-0000-0000-000000000000");
		int count = SharedPreferencesUtil.getIntValueByKey("spAdImageCount", 0);
		Object[] values = { aid, count };
		String url = RequestHelper.appendNewApiUrl("Advertisement/GetAdvertisementByCaller");
		String authorization = SharedPreferencesUtil.getStringValueByKey("Token", "");
		String postBody = RequestHelper.getJsonParamByObject(new String[] { "Aid", "count" }, values);
		NewApiRequestHelper<MciResult> mRequest = new NewApiRequestHelper<MciResult>(url, postBody, authorization, MciResult.class, mWebService, mWebService);
		// The action name is also the tag that onSuccess matches to handle this response.
		mRequest.setActionName("Advertisement/GetAdvertisementByCaller");
		mRequest.doRequest();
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
	 * Bounds are set from the minimum size because setCompoundDrawables draws with the drawable's
	 * own bounds; without them the icon would be drawn at zero size.
	 */
	private Drawable getRbDrawable(int resID) {
		Drawable drawable = getResources().getDrawable(resID);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	@Override
	public void onClick(View v) {
		// Reached both by real taps and by performClick from setFragmentItem.
		switch (v.getId()) {
		case R.id.bottomBar_content1:
			changeFragment(R.id.main_content, mainHomeFragment);
			break;
		case R.id.bottomBar_content2:
			changeFragment(R.id.main_content, mainMediaFragment);
			break;
		case R.id.bottomBar_content3:
			changeFragment(R.id.main_content, mainContactFragment);
			break;
		case R.id.bottomBar_content4:
			changeFragment(R.id.main_content, mainDynamicFragment);
			break;
		case R.id.bottomBar_content5:
			changeFragment(R.id.main_content, mainUserFragment);
			break;
		}
	}

	private void setFragmentItem(int index) {
		// The int index is compared with boxed map values, which unboxes them. An index outside 0
		// to 3 matches nothing and leaves the current tab unchanged.
		if (index == tmIndex.get("dynamic")) {
			rbDynamic.performClick();
		} else if (index == tmIndex.get("media")) {
			rbMedia.performClick();
		} else if (index == tmIndex.get("contact")) {
			rbContact.performClick();
		} else if(index == tmIndex.get("mine")){
			rbMine.performClick();
		}
	}

	private void changeFragment(int resView, BaseFragment targetFragment) {
		// targetFragment is the receiver of equals, so on the first call, when currentFragment is
		// null, the transaction still runs.
		if (!targetFragment.equals(currentFragment)) {
			FragmentManager mFragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			// A newly added fragment is not hidden, so it gets onShow once here and skips the next
			// block. A fragment hidden earlier gets onUpdate, then onShow.
			if (!targetFragment.isAdded()) {
				transaction.add(resView, targetFragment, targetFragment.getClass().getName());
				targetFragment.onShow();
			}
			if (targetFragment.isHidden()) {
				transaction.show(targetFragment);
				targetFragment.onUpdate();
				targetFragment.onShow();
			}
			// The previous fragment is hidden rather than removed, so its state survives tab
			// switches.
			if (currentFragment != null) {
				if (currentFragment.isVisible()) {
					transaction.hide(currentFragment);
					currentFragment.onHide();
				}
			}
			currentFragment = targetFragment;
			// commitAllowingStateLoss avoids the exception that a plain commit throws once the
			// activity state has been saved, for example when a broadcast switches tabs in the
			// background.
			transaction.commitAllowingStateLoss();
		}
	}

	private void getSysRegionData() {
		// The fixed default time stamp is sent on first run; after that, the value stored by
		// onSuccess is sent.
		getRegionlastTime = SharedPreferencesUtil.getStringValueByKey("getRegionlastTime", "2015-01-01 10:03:31.069");
		KLApplication.getInstance_2().doRequest(mContext, "GetSysData", UserWebParam.paraGetSysRegion, new Object[] { 1, getRegionlastTime }, mWebService, mWebService);
	}

	private void getSysVersion() {
		int appType = 1;
		String sysVer = KLApplication.getMobileParamInstence().getFSysVer();
		int appInVer = KLApplication.getCurrentVersion();
		int status = 1;
		// TextUtils.isEmpty of the non-empty literal is false, so siteCode is always that literal.
		String siteCode = TextUtils.isEmpty("1911") ? "" : String.valueOf("1911");
		// Passes, in order, the app type, system version, installed version code, status and site
		// code; the reply arrives under "GetSysVersion".
		KLApplication.getInstance_2().doRequest(mContext, "GetSysVersion", UserWebParam.paraGetSysVersion, new Object[] { appType, sysVer, appInVer, status, siteCode }, mWebService, mWebService);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess(String mTag, MciResult response) {
		if (mTag.equals("GetSysData")) {
			if (response.getContent() != null) {
				Type zipType = new TypeToken<List<MciRegionInfo>>() {
				}.getType();
				RequestHelper.pharseZipResult(response, zipType);
				List<MciRegionInfo> list = (List<MciRegionInfo>) response.getContent();
				// An empty msg keeps the old time stamp; otherwise msg becomes the next
				// getRegionlastTime.
				if (!TextUtils.isEmpty(response.getMsg())) {
					SharedPreferencesUtil.setStringValueByKey("getRegionlastTime", response.getMsg());
				}
				if (list != null && list.size() > 0) {
					AreaDatebaseManager.getInstance().insertOrUpdateRegionInfo(list, true);
				}
			}
		} else if (mTag.equals("GetSysVersion")) {
			if (response.getContent() != null) {
				Type zipType = new TypeToken<MciEnterAppInfo>() {
				}.getType();
				RequestHelper.pharseZipResult(response, zipType);
				MciEnterAppInfo appInfo = (MciEnterAppInfo) response.getContent();
				// Stores the version number, then passes five strings to UpdateApkManager: the
				// number, the name, the update log with null turned into an empty string, the
				// status code and the planned stop time.
				int versinNo = appInfo.getOVersionInfo().getFVersionNo();
				SharedPreferencesUtil.setIntValueByKey("versionNo", versinNo);
				new UpdateApkManager(this, new String[] {
								appInfo.getOVersionInfo().getFVersionNo() + "",
								appInfo.getOVersionInfo().getFVersionName(),
								appInfo.getOVersionInfo().getFUpdateLog() == null ? "": appInfo.getOVersionInfo().getFUpdateLog(),
								appInfo.getOVersionInfo().getFStatusCode() + "",
								appInfo.getOVersionInfo().getFPlanStopTime() }, "All").checkUpdateInfo();
			}
		} else if (mTag.equals("GetCoverPopularize")) {
			if (response.getContent() != null) {
				Type zipType = new TypeToken<MciFaceAdItem>() {
				}.getType();
				RequestHelper.pharseZipResult(response, zipType);
				// Fields are stored only when the parsed item is not null.
				MciFaceAdItem faceAdItem = (MciFaceAdItem) response.getContent();
				if(faceAdItem != null) {
					SharedPreferencesUtil.setStringValueByKey("", faceAdItem.getFImgUrl());
					SharedPreferencesUtil.setStringValueByKey("nid", faceAdItem.getFNID());
				}
			}
		} else if (mTag.equals("Advertisement/GetAdvertisementByCaller")) {
			if (response.getContent() != null) {
				Type zipType = new TypeToken<AdvertisementByCaller>() {}.getType();
				RequestHelper.pharseZipResult(response, zipType);
				AdvertisementByCaller advertisement = (AdvertisementByCaller) response.getContent();
				// A null parsed result and an empty response both store the same default id used
				// by getAdvertisement, with an empty URL and a count of 0.
				if (advertisement != null) {
					AdvertisementUtil.saveAdSharedPreferences(advertisement.getId(), advertisement.getFAPUrl(), 0);
				} else {
					AdvertisementUtil.saveAdSharedPreferences("00000000-0000-0000-0000-000000000000", "", 0);
				}
			} else {
				AdvertisementUtil.saveAdSharedPreferences("00000000-0000-0000-0000-000000000000", "", 0);
			}
		}
	}

	@Override
	public void onFailed(String mTag, String errorMsg) {
	}

	@Override
	public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a press counts, so holding Back cannot reach the exit branch.
		// Example: a press at 0 s sets backCount to 1 and starts the timer. A press at 2 s makes
		// it 2 and finishes. A press at 4 s finds it reset to 0 at 3 s and shows the toast again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			backCount = backCount + 1;
			if (backCount < 2) {
				Toast.makeText(this, getString(R.string.string_press_again_exit), Toast.LENGTH_SHORT).show();
				// A cancelled task runs onCancelled instead of onPostExecute, so only the newest
				// timer resets the count.
				if (backCountTask != null) {
					backCountTask.cancel(true);
				}
				backCountTask = new BackCountTask();
				backCountTask.execute();
			} else {
				isBackToWelCome = true;
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Counts the Back presses seen in the current three-second window. onKeyDown and onPostExecute
	 * both read and write it on the main thread.
	 */
	private int backCount = 0;

	/**
	 * Sleeps three seconds on a background thread, then resets backCount in onPostExecute on the
	 * main thread. cancel(true) interrupts the sleep, and the caught interruption only prints a
	 * stack trace and returns.
	 */
	class BackCountTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			backCount = 0;
		}
	}
	
	private void getCoverPopularize(){

		// Joins province, city and district with dots, so with nothing stored it sends "..".
		String location = SharedPreferencesUtil.getFuidValueByKey("current_province","")+"."+SharedPreferencesUtil.getFuidValueByKey("current_city","")+"."+SharedPreferencesUtil.getFuidValueByKey("current_district","");
		Object[] values = {location};
		KLApplication.getInstance_2().doRequest(mContext, "GetCoverPopularize", UserWebParam.paraGetCoverPopularize, values, mWebService, mWebService);
	}

	/**
	 * Bound to the main looper, so the badge update runs on the UI thread whatever thread sends
	 * message 1.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		Drawable startDra;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The unread count goes to creatShortCut2 and also chooses the dynamic-tab icon:
				// the dynamic2 selector above 0, the plain selector otherwise.
				int count = NoticeSQLManager.getInstance().getUnReadCount();
				KLApplication.creatShortCut2(AppMainActivity.this, count);
				if (count > 0) {
					if (rbDynamic != null) {
						startDra = getRbDrawable(R.drawable.selector_bottom_bar_dynamic2);
						rbDynamic.setCompoundDrawables(null, startDra, null, null);
					}
				} else {
					if (rbDynamic != null) {
						startDra = getRbDrawable(R.drawable.selector_bottom_bar_dynamic);
						rbDynamic.setCompoundDrawables(null, startDra, null, null);
					}

				}
				break;
			default:
				break;
			}
		}
	};
	
	private void startT9Service() {
		// The service intent is built with the application instance as its context.
		Intent startT9Service = new Intent(KLApplication.getInstance_2(), T9Service.class);
		startService(startT9Service);
	}
}
