/*
 * Stand-in for the AMap location SDK's listener. The code uses it both with the old
 * LocationManagerProxy (as a LocationListener) and with AMapLocationClient, which only calls
 * onLocationChanged(AMapLocation).
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);

	/** Plain android fixes are never delivered by these stand-ins. */
	@Override
	default void onLocationChanged(Location location) {
	}
}
