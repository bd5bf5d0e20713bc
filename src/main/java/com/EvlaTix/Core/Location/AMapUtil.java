/*
 * Two stateless helpers for the map code: one turns a search point into a map coordinate, the
 * other formats epoch milliseconds as date and time text in the device's default time zone.
 */
package com.EvlaTix.Core.Location;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AMapUtil {

	/**
	 * 把LatLonPoint对象转化为LatLng对象
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 毫秒转为 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String convertToTime(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date(time));
	}
}
