/*
 * Reports the device model, OS release and a device identifier. The identifier comes from
 * ANDROID_ID, or else from an id generated once and kept in app-private preferences.
 */
package com.android.SYKnowingLife;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import com.android.SYKnowingLife.Base.BaseApplication;

/**
 * 设备信息：机型、设备标识、系统版本
 */
public class DeviceUtil {

	public String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 设备唯一标识（ANDROID_ID，取不到时用本地生成并保存的随机标识）
	 */
	public String getDeviceId() {
		String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A missing or empty ANDROID_ID falls back to the stored "device_id". A random UUID is
		// generated only when that is also missing, and commit writes it synchronously so later
		// calls return the same id.
		if (id == null || id.length() == 0) {
			SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("device_info", Context.MODE_PRIVATE);
			id = sp.getString("device_id", null);
			if (id == null || id.length() == 0) {
				id = UUID.randomUUID().toString();
				sp.edit().putString("device_id", id).commit();
			}
		}
		return id;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
}
