// Stand-in for the Umeng share SDK's ShareAction: hands the text (and link) to the device's own
// share intent (SMS: the messaging app) and reports the result to the callback on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private final Activity mActivity;
	private SHARE_MEDIA mPlatform;
	private UMShareListener mListener;
	private String mText = "";
	private String mTitle = "";
	private String mTargetUrl = "";

	public ShareAction(Activity activity) {
		mActivity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		mTitle = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
		return this;
	}

	/** The device's text share carries no image. */
	public ShareAction withMedia(UMImage media) {
		return this;
	}

	public void share() {
		final SHARE_MEDIA platform = mPlatform;
		String text = TextUtils.isEmpty(mTargetUrl) ? mText : mText + " " + mTargetUrl;
		Intent intent;
		if (platform == SHARE_MEDIA.SMS) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text);
		} else {
			intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, mTitle)
					.putExtra(Intent.EXTRA_TEXT, text);
		}
		Throwable failure = null;
		if (platform != SHARE_MEDIA.SMS && !UMShareAPI.get(mActivity).isInstall(mActivity, platform)) {
			failure = new IllegalStateException(platform + " is not installed");
		} else {
			try {
				mActivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				failure = e;
			}
		}
		final Throwable error = failure;
		final UMShareListener listener = mListener;
		// The Umeng SDK reports the platform's own outcome. This stub calls onResult as soon as
		// the share screen starts, and it never calls onCancel.
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(() -> {
				if (error == null) {
					listener.onResult(platform);
				} else {
					listener.onError(platform, error);
				}
			});
		}
	}
}
