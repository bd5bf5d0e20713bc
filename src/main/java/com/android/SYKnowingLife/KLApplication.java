/*
 * Sets up app-wide services when the process starts and exposes this object as a static singleton
 * that the other helpers here reach through getInstance_2. Each public doRequest-style method
 * builds an MciSignature, either for the stored user or from given credentials. It turns parameter
 * names and values into an action JSON through RequestHelper, then passes the result down private
 * overloads that fill in timeout and retry defaults. The last overload Base64-encodes the
 * signature and device parameters and queues a tagged PostRequest. The same object also holds the
 * single app dialog and the login-prompt dialog, and it runs a location callback that stores the
 * position in shared preferences and can broadcast "LocationChange".
 */
package com.android.SYKnowingLife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.EvlaTix.Core.Badger.utils.ShortcutBadger;
import com.EvlaTix.Core.Location.LocationListener;
import com.EvlaTix.Core.Location.LocationManager;
import com.EvlaTix.Core.UmengShare.ShareManager;
import com.amap.api.location.AMapLocation;
import com.android.EvlaTix.sy.R;
import com.android.SYKnowingLife.Base.BaseApplication;
import com.android.SYKnowingLife.Base.DataBase.AssetsDatabaseManager;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciMobileParam;
import com.android.SYKnowingLife.Base.Net.WebEntity.MciResult;
import com.android.SYKnowingLife.Base.Net.WebService.PostRequest;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Base.Views.AppBaseDialog;
import com.android.SYKnowingLife.Base.Views.EmoticonUtil;
import com.android.SYKnowingLife.Core.Utils.CrashHandler;
import com.android.SYKnowingLife.Core.Utils.JsonUtil;
import com.android.SYKnowingLife.Core.Utils.LogUtil;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Extend.Country.H5.JsFrameWorkManager;
import com.android.SYKnowingLife.Extend.Main.ui.AppMainActivity;
import com.android.SYKnowingLife.Extend.Main.ui.SplashActivity;
import com.android.SYKnowingLife.Extend.Media.Bean.MediaConstant;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.ui.LoginActivity;
import com.android.SYKnowingLife.Signature.MciSignature;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KLApplication extends BaseApplication {
	/**
	 * Timeout in milliseconds used by the overloads that take no timeout; it becomes the initial
	 * timeout of the DefaultRetryPolicy.
	 */
	private int DEFAULT_TIMEOUT = 5000;
	
	/**
	 * The one dialog owned by the showDialog overloads; a new one is created only after the
	 * previous one is dismissed and cleared.
	 */
	private AppBaseDialog dialog;
	/**
	 * Created in onCreate, so every request method here must run after onCreate has set it.
	 */
	private RequestQueue requestQueue;
	private LocationListener mLocationListener;	
	private LocationManager localManger;
	/**
	 * Last region as "province.city.district", written only when a location callback carries a
	 * non-empty province.
	 */
	private String localMessage = "";
	/**
	 * Longitude and latitude of the last non-null fix; they stay 0 until one arrives and are saved
	 * to preferences on every callback.
	 */
	private float lon = 0;
	private float lat = 0;

	/**
	 * Replaced with a fresh object on every getSignatureInstence call, so it only ever holds the
	 * most recent signature.
	 */
	private MciSignature signature;

	/**
	 * Returns the same object as getInstance_2, typed as the base class.
	 */
	public static BaseApplication getInstance() {
		return getInstance_2();
	}

	/**
	 * The instance is assigned in onCreate; before that, this logs a warning and returns null.
	 */
	public static KLApplication getInstance_2() {
		if (instance == null) {
			LogUtil.w("[KLApplication] instance is null.");
		}
		return (KLApplication) instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first so that later steps reaching the singleton, such as
		// AssetsDatabaseManager.initManager(getInstance_2()), receive this object rather than
		// null.
		KLApplication.instance = this;
		requestQueue = Volley.newRequestQueue(this);
		CrashHandler.getInstance().initCrashHandler(this);
		
		//定位代码
		setLocation();//获取位置

		EmoticonUtil.initEmoji();

		AssetsDatabaseManager.initManager(getInstance_2());
	
		ShareManager.getInstance().init(getResource(R.string.umeng_id_qzone),//初始化友盟分享功能
				getResource(R.string.umeng_key_qzone),
				getResource(R.string.umeng_id_weixin),
				getResource(R.string.umeng_secret_weixin));
		JsFrameWorkManager.getInstance(instance);//初始化h5框架

	}
	private String getResource(int id) {
		return getResources().getString(id);
	}
	public String getFUID(){
		return UserUtil.getFUID();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	
	
	/**
	 * 登录接口专用
	 * @param mContext
	 * @param eventID
	 * @param mSignature
	 * @param listener
	 * @param errorListener
	 */
	public void doRequestLogin(Context mContext, String eventID,
			MciSignature mSignature, Response.Listener<MciResult> listener,
			Response.ErrorListener errorListener) {
		// The action JSON is built from the given signature alone, with no parameter names or
		// values.
		String actionParam=RequestHelper.getJsonParamByObject(mSignature, null, null);
		doRequest(mContext, eventID, actionParam, mSignature, listener, errorListener);
	}
	/**
	 * Signs the request with the stored user's credentials, then uses DEFAULT_TIMEOUT and one
	 * retry.
	 */
	public void doRequest(Context mContext, String eventID, String[] arrParaName,
			Object[] arrParaValues, Response.Listener<MciResult> listener,
			Response.ErrorListener errorListener) {
		MciSignature mSignature = getSignatureInstence();
		Log.e("K、LApplication", "actionName:"+eventID+"    mSignature:"+mSignature);
		String actionParam;
		actionParam=RequestHelper.getJsonParamByObject(
				mSignature,
				arrParaName == null ? null : arrParaName,
						arrParaValues == null ? null : arrParaValues);
		doRequest(mContext, eventID, actionParam, mSignature, listener,
				errorListener);
	}		
	/**
	 * Same as the previous overload, but with a caller-chosen timeout and one retry.
	 */
	public void doRequest(Context mContext, String eventID, String[] arrParaName,
			Object[] arrParaValues, int timeOut, Response.Listener<MciResult> listener,
			Response.ErrorListener errorListener) {
		MciSignature mSignature = getSignatureInstence();
		String actionParam;
		actionParam=RequestHelper.getJsonParamByObject(
				mSignature,
				arrParaName == null ? null : arrParaName,
						arrParaValues == null ? null : arrParaValues);
		doRequest(mContext, eventID, actionParam, mSignature,timeOut ,listener,
				errorListener);
	}
	/**
	 * Lets the caller choose both the timeout and the retry count; the other public overloads
	 * reach the same final method with a retry count of 1.
	 */
	public void doRequest(Context mContext, String eventID, String[] arrParaName,
			Object[] arrParaValues,int timeOut,int maxRetries,
			Response.Listener<MciResult> listener,
			Response.ErrorListener errorListener) {
		MciSignature mSignature = getSignatureInstence();
		String actionParam;
		actionParam=RequestHelper.getJsonParamByObject(
				mSignature,
				arrParaName == null ? null : arrParaName,
						arrParaValues == null ? null : arrParaValues);
		doRequest(mContext, eventID, actionParam, mSignature,timeOut,maxRetries ,listener,
				errorListener);
	}
	/**
	 * Fills in DEFAULT_TIMEOUT and continues down the chain.
	 */
	private void doRequest(Context context, String eventID, String actionParam,
			MciSignature mSignature, Response.Listener<MciResult> mListener,
			Response.ErrorListener errorListener) {
		doRequest(context, eventID, actionParam, mSignature,DEFAULT_TIMEOUT,mListener,
				errorListener);
	}
	/**
	 * Fills in a retry count of 1 before the final overload.
	 */
	private void doRequest(Context context, String eventID, String actionParam,
			MciSignature mSignature,int timeOut, Response.Listener<MciResult> mListener,
			Response.ErrorListener errorListener) {
		doRequest(context, eventID, actionParam, mSignature,timeOut, 1 ,mListener,
				errorListener);
	}
	
	/**
	 * Final step of every MciResult request: the signature and device parameters are serialized to
	 * JSON, and the bytes are Base64-encoded with NO_WRAP so the text has no line breaks. The
	 * PostRequest parses the reply as MciResult.
	 */
	private void doRequest(Context context, String eventID, String actionParam,
			MciSignature mSignature,int timeOut,int maxRetries, Response.Listener<MciResult> mListener,
			Response.ErrorListener errorListener) {
			String signature = Base64.encodeToString(JsonUtil.toJson(mSignature).getBytes(), Base64.NO_WRAP);
			String paramPhone = Base64.encodeToString(JsonUtil.toJson(
					getMobileParamInstence()).getBytes(), Base64.NO_WRAP);
			PostRequest<MciResult> gJson = new PostRequest<MciResult>(eventID,
					actionParam, signature, paramPhone, MciResult.class,
					mListener, errorListener);

			// With Volley's DefaultRetryPolicy, a backoff multiplier of 1.0 doubles the timeout on
			// each retry. For example, 5000 ms with one retry gives a first attempt of 5000 ms and
			// a second of 10000 ms.
			gJson.setRetryPolicy(new DefaultRetryPolicy(timeOut, maxRetries, 1.0f));
			// The tag is the event id, so cancelRequest(eventID) drops every pending request for
			// that event.
			gJson.setTag(eventID);
			requestQueue.add(gJson);

	}
	/**
	 * 支付请求，返回字符串结果
	 * @param mContext
	 * @param eventID
	 * @param arrParaName
	 * @param arrParaValues
	 * @param listener
	 * @param errorListener
	 */
	public void doChargeRequest(Context mContext, String eventID, String[] arrParaName,
			Object[] arrParaValues, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// Signs the request like doRequest, but the reply reaches the listener as a String because
		// no result class is passed.
		MciSignature mSignature = getSignatureInstence();
		String actionParam;
		actionParam=RequestHelper.getJsonParamByObject(
				mSignature,
				arrParaName == null ? null : arrParaName,
						arrParaValues == null ? null : arrParaValues);
		doChargeRequest(mContext, eventID, actionParam, mSignature,DEFAULT_TIMEOUT ,listener,
				errorListener);
	}		
	/**
	 * 支付请求的方法
	 * @param context
	 * @param eventID
	 * @param actionParam
	 * @param mSignature
	 * @param timeOut
	 * @param mListener
	 * @param errorListener
	 */
	private void doChargeRequest(Context context, String eventID, String actionParam,
			MciSignature mSignature,int timeOut,Response.Listener<String> mListener,
			Response.ErrorListener errorListener) {
		String signature = Base64.encodeToString(JsonUtil.toJson(mSignature).getBytes(), Base64.NO_WRAP);
		String paramPhone = Base64.encodeToString(JsonUtil.toJson(
				getMobileParamInstence()).getBytes(), Base64.NO_WRAP);
		PostRequest<String> gJson = new PostRequest<String>(eventID,
				actionParam, signature, paramPhone, null,
				mListener, errorListener);
		
		// Retries are fixed at one here, with the same doubling of the timeout as in doRequest.
		gJson.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1.0f));
		gJson.setTag(eventID);
		requestQueue.add(gJson);
		
	}
	
	/**
	 * 登录专用
	 * @param mContext
	 * @param eventID
	 * @param arrParaName
	 * @param arrParaValues
	 * @param listener
	 * @param errorListener
	 */
	public void doLoginRequest(Context mContext, String eventID, String[] arrParaName,
			Object[] arrParaValues, Response.Listener<MciResult> listener,
			Response.ErrorListener errorListener) {
		// The first two values are used as FUID and password, so arrParaValues must hold at least
		// two Strings. They are also passed on as ordinary parameters in the action JSON.
		MciSignature mSignature = getSignatureInstenceLogin((String) arrParaValues[0],(String) arrParaValues[1]);
		LogUtil.d("KLApplication", "doRequest   mSignature:"+mSignature);
		String actionParam;
		actionParam=RequestHelper.getJsonParamByObject(
				mSignature,
				arrParaName == null ? null : arrParaName,
						arrParaValues == null ? null : arrParaValues);
		doRequest(mContext, eventID, actionParam, mSignature, listener,
				errorListener);
	}		
	
	/**
	 * 绑定时专用
	 * @param mContext
	 * @param fuid
	 * @param pwd
	 * @param eventID
	 * @param arrParaName
	 * @param arrParaValues
	 * @param listener
	 * @param errorListener
	 */
	public void doBindRequest(Context mContext, String fuid,String pwd,
			String eventID, String[] arrParaName,
			Object[] arrParaValues, Response.Listener<MciResult> listener,
			Response.ErrorListener errorListener) {
		// Signs with the credentials given as arguments instead of the stored user, then follows
		// the default timeout and retry path.
		MciSignature mSignature = getSignatureInstenceLogin(fuid,pwd);
		LogUtil.d("KLApplication", "doRequest   mSignature:"+mSignature);
		String actionParam;
		actionParam=RequestHelper.getJsonParamByObject(
				mSignature,
				arrParaName == null ? null : arrParaName,
						arrParaValues == null ? null : arrParaValues);
		doRequest(mContext, eventID, actionParam, mSignature, listener,
				errorListener);
	}

	/**
	 * For requests built elsewhere; they skip the signing done in doRequest.
	 */
	public <T> void addRequest(Request<T> gJson) {
		requestQueue.add(gJson);
	}

	/**
	 * Matches tags set with setTag; in this class every request is tagged with its eventID.
	 */
	public void cancelRequest(Object tag) {
		requestQueue.cancelAll(tag);
	}

	/**
	 * 获取登录用的签名
	 * @param fuid
	 * @param pwd
	 * @return
	 */
	public MciSignature getSignatureInstenceLogin(String fuid,String pwd) {		
		// Built fresh and returned without touching the signature field, so a login signature
		// never replaces the stored-user one.
		MciSignature signature = new MciSignature();
		signature.setFCallFrom(1);
		int appProCode = 1;
		signature.setFAppProdCode(appProCode);
		signature.setFPassword(pwd);
		signature.setFUID(fuid);
		signature.setFChanCode("CYKX");
		signature.setFChanName("CYKX");
		signature.setFSecurityCode(PackageUtil.SecurityCode);
		signature.setFPushCode("SHTGM");
		// A new SimpleDateFormat on each call avoids sharing that class, which is not thread-safe;
		// the pattern yields a 14-digit local timestamp.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		Date date=new Date();
		String strDate=sdf.format(date);
		signature.setFTimeStamp(strDate);
		return signature;
	}

	public MciSignature getSignatureInstence() {		
		signature = new MciSignature();
		signature.setFCallFrom(1);
		int appProCode = 1;
		signature.setFAppProdCode(appProCode);
		signature.setFUID(UserUtil.getFUID());
		// When the stored FUID is "0", an empty password is sent instead of the stored one.
		if ("0".equals(UserUtil.getFUID())) {
			signature.setFPassword("");
		} else {
			signature.setFPassword(UserUtil.getInstance().getpassword());
		}
		signature.setFChanCode("CYKX");
		signature.setFChanName("CYKX");
		signature.setFPushCode("SHTGM");
		signature.setFSecurityCode(PackageUtil.SecurityCode);
		SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		Date date=new Date();
		String strDate=sdf.format(date);
		signature.setFTimeStamp(strDate);
		return signature;
	}

	/**
	 * Static and reads the singleton for the app version. An exception partway through is printed
	 * and swallowed, so the fields set before it stay filled and the later ones stay unset.
	 */
	public static MciMobileParam getMobileParamInstence() {
		DeviceUtil device = new DeviceUtil();
		MciMobileParam mobileParam = new MciMobileParam();
		try {
			mobileParam.setFAppVer(getCurrentAppVersion(getInstance_2()));
			mobileParam.setFModel(device.getDeviceModel());
			mobileParam.setFSerialNo(device.getDeviceId());
			mobileParam.setFSysVer(device.getOSVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mobileParam;
	}

	/***
	 * 获取当前应用版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentAppVersion(Context context) {
		// Returns the empty string if the package lookup fails.
		String AppVersionCode = "";
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			AppVersionCode = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return AppVersionCode;
	}
	
	/**
	 * A single LayoutParams object is handed out, so every caller reads and changes the same
	 * instance.
	 */
	private WindowManager.LayoutParams wmParams=new WindowManager.LayoutParams();
	public WindowManager.LayoutParams getMywmParams(){
		return wmParams;
	}
	
	public String getCustChanName() {
		// The name is read from the core library's string resources rather than this module's own
		// resources.
		return getString(com.EvlaTix.Core.R.string.app_name);
	}
	/**
	 * isClear decides whether the back button can close the dialog; any dialog already shown is
	 * dismissed first.
	 */
	public void showDialog(String title,String msg,String leftText,String rightText,AppBaseDialog.DialogListener dlis,boolean isClear){
		if (dialog != null) {
			dismissDialog();
		}
		// Built on the context returned by getContext(), not on a caller's activity.
		dialog = new AppBaseDialog(KLApplication.getInstance_2().getContext(), title, R.style.MyDialog, msg, leftText, rightText, dlis);
		dialog.setCancelable(isClear);
		dialog.show();
	}
	/**
	 * Cancelability is left at the dialog's default.
	 */
	public void showDialog(String title,String msg,String leftText,String rightText,AppBaseDialog.DialogListener dlis){
		dismissDialog();
		dialog = new AppBaseDialog(KLApplication.getInstance_2().getContext(), title, R.style.MyDialog, msg, leftText, rightText, dlis);
		dialog.show();
	}
	/**
	 * Single-button form that neither the back button nor a touch outside can close.
	 */
	public void showDialog(String title,String msg,String rightText,AppBaseDialog.DialogListener dlis){
		dismissDialog();
		dialog = new AppBaseDialog(KLApplication.getInstance_2().getContext(), title, R.style.MyDialog, msg, rightText, dlis);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * Clearing the field lets the next showDialog build a fresh dialog.
	 */
	public void dismissDialog(){
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	/**
	 * 添加程序桌面快捷方式
	 */
	public static void creatShortCut(Activity activity) {
		// A flag not tied to a user ensures the install broadcast is sent only once per
		// installation.
		boolean  isCreate = SharedPreferencesUtil.getBooleanValueByKeyNoUid("createShortcut", false);
		if (!isCreate) {
	        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	        // Asks the launcher not to add a second copy of the shortcut.
	        addIntent.putExtra("duplicate", false);
	        Parcelable icon = Intent.ShortcutIconResource.fromContext(activity, R.drawable.logo_xfxc);
	        // Resets the stored first_page value to 0 while the shortcut is created.
	        SharedPreferencesUtil.setIntValueByKey("first_page", 0);
	        Intent myIntent = new Intent(activity, AppMainActivity.class);
	        
	        addIntent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(com.EvlaTix.Core.R.string.app_name));
	        addIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
	        addIntent.putExtra("android.intent.extra.shortcut.INTENT", myIntent);
	        // This puts the same extra key again, and the later value replaces the earlier one, so
	        // the shortcut carries the SplashActivity intent with ACTION_MAIN.
	        addIntent.putExtra("android.intent.extra.shortcut.INTENT",new Intent(activity,SplashActivity.class).setAction(Intent.ACTION_MAIN));

	        activity.sendBroadcast(addIntent);
	        // The flag is set once the broadcast is sent, whatever the launcher does with it.
	        SharedPreferencesUtil.setBooleanValueByKeyNoUid("createShortcut",true);
		}
	}

	/**
	 * 设置桌面图标角标数量
	 */
	public static boolean creatShortCut2(Activity activity, int count) {
		// Returns whether ShortcutBadger could apply the count on this launcher.
		boolean supported = ShortcutBadger.applyCount(activity, count);
		Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        activity.getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
		return supported;
	}
	/**
	 * Clears the badge count and reports whether ShortcutBadger succeeded.
	 */
	public static boolean creatShortCutRemoveCount(Activity activity) {
		return ShortcutBadger.removeCount(activity);

	}
	/**
	 * 获取版本号(内部识别号)
	 * @return
	 */
	public static int getCurrentVersion() {//getVersionCode 
		// Stays 0 if the package lookup fails.
		int iVersionCode = 0;
		PackageInfo info;
		try {
			info = KLApplication.getInstance_2().getPackageManager()
			.getPackageInfo(KLApplication.getInstance_2().getPackageName(), 0);
			iVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return iVersionCode;
	}
	
	//请登录对话框
	private AppBaseDialog dialog1=null;
	/**
	 * The context the login dialog was built for. If a different context calls in, the old dialog
	 * reference is dropped without being dismissed, and a new dialog is built for the new context.
	 */
	private Context dialog1Context=null;
	public void pleaseLogin(final Context mContext ) {
		if (dialog1 != null && dialog1Context != mContext) {
			dialog1 = null;
		}
		if (dialog1 == null) {
			dialog1Context = mContext;
			// Confirming clears the stored media site and the last fetch time, logs the user out,
			// and opens LoginActivity. NEW_TASK is needed because mContext may not be an Activity.
			dialog1 = new AppBaseDialog(mContext, "提示", R.style.MyDialog, "登录后才能使用该功能，请登录", "确定", "取消",
					new AppBaseDialog.DialogListener() {
						@Override
						public void onPositive() {
							SharedPreferencesUtil.setStringValueByKey(
									MediaConstant.selectedMediaSite, "");
							SharedPreferencesUtil.setStringValueByKey(
									"mediaInfoLastGetTime", "");
							UserUtil.getInstance().exit();
							Intent mIntent = new Intent();
							mIntent.putExtra("fromUser", true);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.setClass(mContext, LoginActivity.class);
							mContext.startActivity(mIntent);
							dialog1.dismiss();
							dialog1 = null;
						}

						@Override
						public void onNegative() {
							dialog1.dismiss();
							dialog1 = null;
						}
					});
		}
		// Repeated calls while the dialog is visible do nothing, so at most one prompt shows at a
		// time.
		if (!dialog1.isShowing()) {
			dialog1.setCancelable(false);
			dialog1.show();			
		}		
	}
	//定位代码
	public void setLocation() {
		setLocation(false);
	}
	/**
	 * Each call replaces the listener and the manager and starts a new location request.
	 */
	public void setLocation(final boolean needBradCast) {
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationTimeOut(String msg) {
				
			}
			
			@Override
			public void onLocation(AMapLocation adrr) {
				// Stays false unless the fix has a non-empty province that differs from the stored
				// region.
				boolean isChange = false;
				if (adrr != null) {	
					float geoLat = (float) adrr.getLatitude();
					float geoLng = (float) adrr.getLongitude();
					lon =  geoLng;
					lat = geoLat;													
					if (!TextUtils.isEmpty(adrr.getProvince())) {
						// For province A, city B and district C this gives "A.B.C", which is
						// compared with the stored values joined the same way. On the first run
						// the stored string is "..", so a change is detected.
						localMessage = adrr.getProvince() + "." + adrr.getCity() + "."
								+ adrr.getDistrict();
						StringBuffer position = new StringBuffer();
						position.append(SharedPreferencesUtil.getFuidValueByKey(
								"current_province", ""));
						position.append(".");
						position.append(SharedPreferencesUtil.getFuidValueByKey(
								"current_city", ""));
						position.append(".");
						position.append(SharedPreferencesUtil.getFuidValueByKey(
								"current_district", ""));
						if (!position.toString().equals(localMessage)) // 如果位置发生变化
							isChange = true;
						SharedPreferencesUtil.setFuidValueByKey(
								"current_province", adrr.getProvince());
						SharedPreferencesUtil.setFuidValueByKey("current_city",
								adrr.getCity());
						SharedPreferencesUtil.setFuidValueByKey("current_district",
								adrr.getDistrict());
						
					}
				}

				// Written even when adrr is null, in which case the last known values, or 0, are
				// stored again.
				SharedPreferencesUtil.setFloatValueByKey("aMapLocationX", lon);
				SharedPreferencesUtil.setFloatValueByKey("aMapLocationY", lat);
				// Broadcasts only when the caller asked for it and the region actually changed.
				if (needBradCast && isChange) // 发送定位改变事件
				LocalBroadcastManager
						.getInstance(KLApplication.this)
						.sendBroadcast(new Intent("LocationChange"));				
			}
		};
		// The manager reports back through mLocationListener after requestLocation.
		localManger = new LocationManager(this, mLocationListener);// 获取位置				
		localManger.requestLocation();		
	}
	
}
