// Stand-in for the AMap search SDK's GeocodeAddress.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Keeps only the formatted address and the point, both fixed when it is made; the AMap SDK's
 * GeocodeAddress also gives province, city and district.
 */
public class GeocodeAddress {
	private final String mFormatAddress;
	private final LatLonPoint mPoint;

	GeocodeAddress(String formatAddress, LatLonPoint point) {
		mFormatAddress = formatAddress;
		mPoint = point;
	}

	public String getFormatAddress() {
		return mFormatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return mPoint;
	}
}
