// Stand-in for the AMap location SDK's AMapLocation: a fix with its province, city and district.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String mProvince;
	private final String mCity;
	private final String mDistrict;

	public AMapLocation(double latitude, double longitude, String province, String city, String district) {
		super("lbs");
		setLatitude(latitude);
		setLongitude(longitude);
		setTime(System.currentTimeMillis());
		mProvince = province;
		mCity = city;
		mDistrict = district;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
