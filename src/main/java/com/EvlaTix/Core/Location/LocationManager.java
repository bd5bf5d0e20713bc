/*
 * Wraps the AMap location proxy to get one location fix with a timeout. requestLocation starts
 * periodic "lbs" updates and schedules a delayed message on mHandler. The first non-null
 * AMapLocation sets isGetMapLoc, goes to the LocationListener, and stops updates through
 * stopLocation. If no fix arrives within TIMEOUT, the handler stops updates and reports a timeout
 * message instead. The Location and provider callbacks inherited from the listener interface are
 * empty.
 */
package com.EvlaTix.Core.Location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

@SuppressLint("HandlerLeak")
public class LocationManager implements AMapLocationListener {
	/**
	 * 设置一个默认的定位方式
	 */
	private LocationManagerProxy aMapLocManager = null;


	/**
	 * 设置5s超时保护
	 */
	private static final int TIMEOUT = 5 * 1000;
	/**
	 * 是否定位成功 默认为false
	 */
	private boolean isGetMapLoc = false;

	/**
	 * 设置回调
	 */
	private LocationListener locationListener;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 构造
	 * @param listener
	 */
	public LocationManager(Context mContext,LocationListener listener){
		this.locationListener = listener;
		this.mContext = mContext;
	}

	/**
	 * 初始化定位，每隔5000ms定位一次，超过TIMEOUT则默认定位失败.
	 */
	@SuppressWarnings("deprecation")
	public void requestLocation() {
		// Reset on every request so that a fix from an earlier request cannot suppress this
		// request's timeout.
		isGetMapLoc = false;
		aMapLocManager = LocationManagerProxy.getInstance(mContext);
		// Asks for updates every 5000 ms with a minimum distance of 15, delivered to this object's
		// onLocationChanged(AMapLocation).
		aMapLocManager.requestLocationData("lbs", 5000, 15, this);
		// Message 1 is the timeout check. It is delivered TIMEOUT (5000 ms) later whether or not a
		// fix has arrived, so the handler has to test isGetMapLoc.
		mHandler.sendEmptyMessageDelayed(1, TIMEOUT);
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1 :
					// Only acts when no non-null fix arrived in time; after a successful fix the
					// delayed message does nothing.
					if(!isGetMapLoc){
						stopLocation();
						if (locationListener != null) {
							locationListener.onLocationTimeOut("网络超时...");
							stopLocation();
						}
					}
					break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 聚合定位do nothing
	 */

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * 聚合定位do nothing
	 *
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}
	/**
	 * 聚合定位do nothing

	 */
	@Override
	public void onProviderEnabled(String provider) {

	}
	/**
	 * 聚合定位do nothing
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	/**
	 * 销毁定位
	 */
	public void stopLocation(){
		// The null check lets stopLocation run when updates were never started or are already
		// stopped; clearing the field below makes repeated calls no-ops.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {

		// A null location does not set isGetMapLoc, so the timeout can still fire later, and
		// updates keep running.
		if (aMapLocation != null) {
			isGetMapLoc = true;
			if (locationListener != null) {
				locationListener.onLocation(aMapLocation);
				stopLocation();
			}
		}else if (locationListener != null) {
			locationListener.onLocation(null);
		}
	}

}
