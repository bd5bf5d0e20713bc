// Stand-in for the AMap search SDK's GeocodeSearch (a map-service stand-in with no gazetteer):
// a point is named by its coordinates; a named address is placed at the device's position
// (system properties amap.lat / amap.lon). Results come on the main looper with code 0 (success).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.Locale;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final String address = String.format(Locale.US, "纬度%.4f 经度%.4f", query.point.getLatitude(),
				query.point.getLongitude());
		mHandler.post(() -> mListener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), 0));
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		AMapLocation here = LocationManagerProxy.currentFix();
		final GeocodeAddress address = new GeocodeAddress((query.city == null ? "" : query.city) + query.locationName,
				new LatLonPoint(here.getLatitude(), here.getLongitude()));
		mHandler.post(() -> mListener.onGeocodeSearched(new GeocodeResult(Collections.singletonList(address)), 0));
	}
}
