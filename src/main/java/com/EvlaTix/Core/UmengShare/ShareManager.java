/*
 * Wraps the Umeng share SDK. init stores the QZone and WeiXin credentials in static fields and
 * registers them with PlatformConfig. configPlatforms only shows a toast when any of the four is
 * still null. postShared builds a ShareAction for the chosen SHARE_MEDIA, and every result, error
 * or cancel ends in notifySharedComplete, which calls the callback stored by the latest
 * postShared. Every branch casts the context to Activity, so callers must pass an Activity.
 */
package com.EvlaTix.Core.UmengShare;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

public class ShareManager {
	/**
	 * Static so that values stored through one ShareManager instance are seen by configPlatforms
	 * on any other instance.
	 */
	private static String appId_QZone, appKey_QZone, appId_WeiXin, appSecret_WeiXin;
	private static ShareManager mInstance;
	private SharedCallBack mSharedCallBack;

	public static ShareManager getInstance(){
		return mInstance == null?new ShareManager():mInstance;
	}

	/**
	 * Keeps the four values and passes the WeiXin pair and the QQ/QZone pair to PlatformConfig.
	 */
	public void init(String id_QZone, String key_QZone, String id_WeiXin, String secret_WeiXin){
		appId_QZone = id_QZone;
		appKey_QZone = key_QZone;
		appId_WeiXin = id_WeiXin;
		appSecret_WeiXin = secret_WeiXin;

		// 微信 appid appsecret
		PlatformConfig.setWeixin(id_WeiXin, secret_WeiXin);
		// QQ和Qzone appid appkey
		PlatformConfig.setQQZone(id_QZone, key_QZone);
	}

	public void configPlatforms(Activity activity){
		// Tests only for null, so empty strings pass; it warns with a toast and never throws or
		// stops the caller.
		if(appId_QZone == null || appKey_QZone == null || appId_WeiXin == null || appSecret_WeiXin == null){
			Toast.makeText(activity, "you should use init() to set id and key for QZone and WeiXin first", Toast.LENGTH_LONG).show();
		}
	}

	public interface SharedCallBack{
		public void onSharedComplete();
	}

	public void postShared(Context context,SHARE_MEDIA platform, String title, String content, String targetUrl, UMImage imageUrl, final SharedCallBack callBack) {
		UMShareAPI mShareAPI = UMShareAPI.get(context);
		// Replaced on each call, so a share still pending from an earlier call reports to the
		// newest callback.
		mSharedCallBack = callBack;

		// A null image is replaced by a fixed remote logo image, so each media share in the
		// branches below has an image.
		if(imageUrl == null){
			imageUrl = new UMImage(context,"http://www.logo-host.example/Images/web/top_logo.png");
		}

		// In each branch a null title, text or target URL becomes "". A platform matching none of
		// the branches shares nothing and never calls the callback.
		if(platform == SHARE_MEDIA.QQ){
			mShareAPI.isInstall((Activity) context, SHARE_MEDIA.QQ);
			new ShareAction((Activity) context).setPlatform(
					SHARE_MEDIA.QQ).setCallback(umShareListener).withTitle(title==null?"":title).withText(content==null?"":content).withTargetUrl(targetUrl == null ? "" : targetUrl).withMedia(imageUrl).share();
		}
		else if(platform == SHARE_MEDIA.SMS){
			// SMS shares only the text; title, target URL and image are not attached.
			new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SMS).setCallback(umShareListener)
					.withText(content==null?"":content).share();
		}
		else if(platform == SHARE_MEDIA.WEIXIN){
			mShareAPI.isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
			new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
					.withTitle(title==null?"":title).withMedia(imageUrl).withText(content == null ? "" : content).withTargetUrl(targetUrl == null ? "" : targetUrl).share();
		}
		else if (platform == SHARE_MEDIA.QQ) {
			mShareAPI.isInstall((Activity) context, SHARE_MEDIA.QQ);
			new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
					.withText(content==null?"":content).withMedia(imageUrl)
					.withTitle(title==null?"":title).withTargetUrl(targetUrl == null ? "" : targetUrl).share();
		}
		else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			// WEIXIN_CIRCLE is checked against the WEIXIN install, since both go through the same
			// client app.
			mShareAPI.isInstall((Activity) context, SHARE_MEDIA.WEIXIN);
			new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
					.withTitle(title==null?"":title).withText(content == null ? "" : content).withTargetUrl(targetUrl == null ? "" : targetUrl).withMedia(imageUrl).share();
		}
		else if (platform == SHARE_MEDIA.QZONE) {
			mShareAPI.isInstall((Activity) context, SHARE_MEDIA.QQ);
			// The platform info request reports to umAuthListener, whose methods are empty, so its
			// result is dropped; the share starts right after without waiting for it.
			mShareAPI.getPlatformInfo((Activity) context, SHARE_MEDIA.QZONE, umAuthListener);
			new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
					.withTitle(title==null?"":title).withText(content == null ? "" : content).withTargetUrl(targetUrl == null ? "" : targetUrl).withMedia(imageUrl).share();
		}
	}

	/**
	 * Receives every share result, error and cancel from postShared, and reports each to the
	 * caller's SharedCallBack.
	 */
	private UMShareListener umShareListener =  new UMShareListener() {
		/**
		 * 分享成功的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Success, error and cancel all call notifySharedComplete, so the caller cannot tell
			// them apart.
			notifySharedComplete();

		}

		/**
		 * 分享失败的回调
		 *
		 * @param platform 平台类型
		 * @param t        错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			notifySharedComplete();

		}

		/**
		 * 分享取消的回调
		 *
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			notifySharedComplete();

		}
	};

	private void notifySharedComplete() {
		// Skips the call when postShared was given a null callback.
		if (mSharedCallBack != null) {
			mSharedCallBack.onSharedComplete();
		}
	}

	/**
	 * Listener with empty bodies, used only for the QZONE platform info request.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}

	};

}
