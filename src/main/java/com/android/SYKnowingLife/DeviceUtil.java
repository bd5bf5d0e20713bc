package com.android.SYKnowingLife;

import android.os.Build;
import android.provider.Settings;

import com.android.SYKnowingLife.Base.BaseApplication;

/**
 * 设备信息：机型、设备标识、系统版本
 */
public class DeviceUtil {

	public String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 设备唯一标识（ANDROID_ID，取不到时用硬件序列信息）
	 */
	public String getDeviceId() {
		String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = Build.FINGERPRINT;
		}
		return id;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
}
