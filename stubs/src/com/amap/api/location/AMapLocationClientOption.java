/*
 * Stand-in for the AMap location SDK's client options. The stand-in position does not depend on
 * them; they are kept so the client can be configured as the code does.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	/**
	 * This stub has no getters, unlike the real option class, which exposes getLocationMode.
	 */
	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean gpsFirst;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
		return this;
	}
}
