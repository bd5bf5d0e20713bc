// Stand-in for the Getui push SDK's PushManager: initialize() registers the device and broadcasts
// its client id (extras "action" 10002, "clientid") with the action "com.igexin.sdk.action." plus
// the package name, as the push service would. The id is the system property getui.clientid, or one
// derived from the device's ANDROID_ID and the package name.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
	public static final int GET_MSG_DATA = 10001;
	public static final int GET_CLIENTID = 10002;

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(final Context context) {
		final String clientId = System.getProperty("getui.clientid",
				UUID.nameUUIDFromBytes((Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID) + context.getPackageName()).getBytes()).toString().replace("-", ""));
		new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(
				new Intent("com.igexin.sdk.action." + context.getPackageName()).setPackage(context.getPackageName())
						.putExtra("action", GET_CLIENTID).putExtra("clientid", clientId)));
	}
}
