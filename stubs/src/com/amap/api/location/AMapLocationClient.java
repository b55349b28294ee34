/*
 * Stand-in for the AMap location SDK's client (location is a device): once started it delivers
 * the position set in AMapLocation's system properties to the listener on the main looper, and
 * again every 2 seconds until stopLocation(), as the continuous client does.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	/**
	 * The interval is fixed in this stub because the stored option is never read, whereas the real
	 * client takes its interval and once-only setting from the option.
	 */
	private static final long INTERVAL = 2000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, INTERVAL);
			if (listener != null) {
				listener.onLocationChanged(AMapLocation.fromSettings("lbs"));
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stopLocation() {
		handler.removeCallbacks(fix);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
