// Stand-in for the AMap location SDK's LocationManagerProxy: a device that reports one fix, taken
// from the system properties amap.lat, amap.lon, amap.province, amap.city and amap.district
// (defaults: Hangzhou, Xihu district), to the listener on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		mHandler.post(() -> listener.onLocationChanged(currentFix()));
	}

	public void removeUpdates(AMapLocationListener listener) {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
	}

	/** The device's position as configured by the system properties. */
	public static AMapLocation currentFix() {
		return new AMapLocation(Double.parseDouble(System.getProperty("amap.lat", "30.2590")),
				Double.parseDouble(System.getProperty("amap.lon", "120.1300")),
				System.getProperty("amap.province", "浙江省"), System.getProperty("amap.city", "杭州市"),
				System.getProperty("amap.district", "西湖区"));
	}
}
