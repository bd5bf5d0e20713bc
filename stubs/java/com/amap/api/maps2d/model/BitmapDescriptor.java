// Stand-in for the AMap 2D map SDK's BitmapDescriptor: a marker icon, here a coloured pin of a hue.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	public final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
