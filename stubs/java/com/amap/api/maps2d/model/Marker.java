// Stand-in for the AMap 2D map SDK's Marker: a pin whose moves the map shows.
package com.amap.api.maps2d.model;

public class Marker {
	private final Runnable mOnChange;
	private LatLng mPosition;

	public Marker(Runnable onChange) {
		mOnChange = onChange;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
		mOnChange.run();
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
