/*
 * Stand-in for the AMap location SDK (location is a device, not rebuilt): a fix holding the one
 * position set by Java system properties, with these defaults:
 *   stub.location.lat=39.9087  stub.location.lon=116.3975  stub.location.province=北京市
 *   stub.location.city=北京市  stub.location.citycode=010  stub.location.district=东城区
 *   stub.location.adcode=110101  stub.location.address=北京市东城区东长安街
 *   stub.location.error=0 (any other value reports a failed fix)
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	private String province, city, cityCode, district, adCode, address;
	private int errorCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	/** 按系统属性生成一次定位结果 */
	static AMapLocation fromSettings(String provider) {
		AMapLocation l = new AMapLocation(provider);
		l.errorCode = Integer.parseInt(System.getProperty("stub.location.error", "0"));
		if (l.errorCode != 0) {
			// On a failed fix in this stub, only the error code is set: coordinates and time stay
			// 0, every text getter returns null, and no error text is kept as the real SDK's
			// getErrorInfo gives.
			return l;
		}
		l.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", "39.9087")));
		l.setLongitude(Double.parseDouble(System.getProperty("stub.location.lon", "116.3975")));
		l.setTime(System.currentTimeMillis());
		l.province = System.getProperty("stub.location.province", "北京市");
		l.city = System.getProperty("stub.location.city", "北京市");
		l.cityCode = System.getProperty("stub.location.citycode", "010");
		l.district = System.getProperty("stub.location.district", "东城区");
		l.adCode = System.getProperty("stub.location.adcode", "110101");
		l.address = System.getProperty("stub.location.address", "北京市东城区东长安街");
		Bundle extras = new Bundle();
		extras.putString("desc", l.address);
		l.setExtras(extras);
		return l;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getAddress() {
		return address;
	}

	public String toStr() {
		return "errorCode=" + errorCode + " lat=" + getLatitude() + " lon=" + getLongitude() + " province=" + province
				+ " city=" + city + " cityCode=" + cityCode + " district=" + district + " adCode=" + adCode
				+ " address=" + address;
	}
}
