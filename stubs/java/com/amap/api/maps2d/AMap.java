// Stand-in for the AMap 2D map SDK's AMap: keeps the camera and the markers, and has its MapView
// show them as text (no map tiles).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final MapView mView;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private CameraUpdate mCamera;

	AMap(MapView view) {
		mView = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this::show);
		mMarkers.add(marker);
		return marker;
	}

	public void animateCamera(CameraUpdate update) {
		mCamera = update;
		show();
	}

	private void show() {
		StringBuilder text = new StringBuilder();
		if (mCamera != null) {
			text.append("中心 ").append(mCamera.target).append(" 缩放 ").append(mCamera.zoom);
		}
		for (Marker marker : mMarkers) {
			if (marker.getPosition() != null) {
				text.append("\n标记 ").append(marker.getPosition());
			}
		}
		mView.show(text.toString());
	}
}
