package com.EvlaTix.Core.Location;

import com.amap.api.location.AMapLocation;

/**
 * Callback of LocationManager: the first fix (or null), or a timeout message.
 */
public interface LocationListener {
	void onLocation(AMapLocation location);

	void onLocationTimeOut(String msg);
}
