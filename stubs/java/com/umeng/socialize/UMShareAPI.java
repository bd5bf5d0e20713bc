// Stand-in for the Umeng share SDK's UMShareAPI. A platform's app counts as installed unless the
// system property umeng.installed is "false"; no platform account is signed in on this device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	/** The action code of a profile request in UMAuthListener callbacks. */
	public static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI sInstance;

	public static UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return Boolean.parseBoolean(System.getProperty("umeng.installed", "true"));
	}

	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onError(platform, ACTION_GET_PROFILE,
				new IllegalStateException("no " + platform + " account signed in")));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
