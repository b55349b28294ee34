/*
 * Stand-in for the old AMap location manager (location is a device): each request delivers the
 * position set in AMapLocation's system properties once, on the main looper. The position never
 * moves, so no further update is due; a failed fix (stub.location.error) delivers nothing.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * This stub ignores minTime and minDistance, whereas the real manager uses them to pace
	 * repeated updates.
	 */
	public void requestLocationUpdates(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				requests.remove(listener);
				AMapLocation location = AMapLocation.fromSettings(provider);
				if (location.getErrorCode() == 0) {
					listener.onLocationChanged(location);
				}
			}
		};
		requests.put(listener, r);
		handler.post(r);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable r = requests.remove(listener);
		if (r != null) {
			handler.removeCallbacks(r);
		}
	}

	public void destory() {
		for (Runnable r : requests.values()) {
			handler.removeCallbacks(r);
		}
		requests.clear();
	}
}
