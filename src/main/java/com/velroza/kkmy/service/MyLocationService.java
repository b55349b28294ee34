/*
 * Runs one location fix through the AMap library and saves it: onCreate starts updates and
 * onStartCommand arms a 12-second timeout, and then a usable fix, the timeout or a null fix ends
 * the service. The fix's district code is looked up in the local address database to find the city
 * and province codes, which go into LocationPreference. Success or failure is announced as an
 * ordered broadcast, and the public static flags isLocating and locationChange let other classes
 * read the state.
 */
package com.velroza.kkmy.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.velroza.kkmy.bean.AddrItem;
import com.velroza.kkmy.db.DBManager;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.utils.AndroidUtils;

public class MyLocationService extends Service implements AMapLocationListener {

	private LocationManagerProxy aMapLocManager = null;
	private DBManager db;
	private LocationPreference preference;
	public static boolean locationChange = false;
	private static final int CANCEL_LOCATION = 0;
	/**
	 * 定位成功广播
	 */
	public final static String LOCATE_SUCCESS_STRING = "kkmyu_locate_success";
	/**
	 * 定位失败广播
	 */
	public final static String LOCATE_FAILED_STRING = "kkmyu_locate_failed";
	/**
	 * 是否正在定位
	 */
	public static boolean isLocating = false;
	private AMapLocation aMapLocation;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		db = new DBManager(this);
		preference = new LocationPreference(this);

		aMapLocManager = LocationManagerProxy.getInstance(this);
		// The 5000 and 10 are the time and distance intervals for updates; a successful fix stops
		// updates and the service, so only that first usable fix is kept.
		aMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);

		isLocating = true;
		locationChange = false;
		Log.d("com.velroza.kkmy", "开始定位");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The timeout is armed only if none is pending, so repeated start calls do not push it
		// back; START_NOT_STICKY keeps the system from recreating the service after a kill with no
		// pending start.
		if (!handler.hasMessages(CANCEL_LOCATION))
			handler.sendEmptyMessageDelayed(CANCEL_LOCATION, 12000);
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			this.aMapLocation = amapLocation;
			// 取消超时
			if (handler.hasMessages(CANCEL_LOCATION)) {
				handler.removeMessages(CANCEL_LOCATION);
			}

			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();

			String cityStr = AndroidUtils.getCityStr(amapLocation.getCity());
			String areaCodeStr = amapLocation.getAdCode();

			// Chain: district adCode gives the city row via its parent id, and that row's parent
			// gives the province row. A missing lookup result reports a failure.
			Integer parentId = TextUtils.isEmpty(areaCodeStr) ? null : db.getParentId(areaCodeStr);
			AddrItem addrItem = parentId == null ? null : db.getAddrItem(parentId);
			AddrItem provinceItem = addrItem == null ? null : db.getAddrItem(addrItem.getParentId());
			if (provinceItem == null) {
				// Updates are stopped here because getLocationFailed stops them only while
				// aMapLocation is null, and it was just set above.
				stopLocation();
				getLocationFailed();
				return;
			}

			preference.setLocationLatLon(geoLat + "", geoLng + "");
			preference.setPhysicalLocationCity(cityStr, String.valueOf(addrItem.getAddrCode()), areaCodeStr,
					String.valueOf(provinceItem.getAddrCode()));

			// Read after the physical city is saved but before the chosen city may be overwritten
			// below, so it still holds the previously chosen city.
			String lastCityStr = preference.getLocationCity();
			Log.d("com.velroza.kkmy", "定位成功：  cityStr = " + cityStr + "  lastCitys = " + lastCityStr + " 省份： "
					+ String.valueOf(provinceItem.getAddrCode()));
			// 如果不是第一次定位成功且定位城市与上次定位城市不同，发送广播弹框提醒
			if (!preference.getIsFirstLocate() && !TextUtils.isEmpty(cityStr) && !cityStr.equals(lastCityStr)) {
				// On a city change the chosen city and its codes are left as they were, and the
				// broadcast carries true so receivers see the change flag.
				locationChange = true;
				sendBrocast(LOCATE_SUCCESS_STRING, true);
			} else {
				locationChange = false;
				preference.setLocationAreaCode(areaCodeStr);
				preference.setLocationCityCode(String.valueOf(addrItem.getAddrCode()));
				preference.setLocationProvinceCode(String.valueOf(provinceItem.getAddrCode()));
				preference.setLocationCity(cityStr, cityStr);
				sendBrocast(LOCATE_SUCCESS_STRING, false);
			}
			isLocating = false;
			// Cleared on every success, so from the second fix on the city is compared with the
			// stored one.
			preference.setIsFirstLocate(false);
			stopLocation();
			stopSelf();
		} else {
			Log.d("com.velroza.kkmy", "定位失败");
			getLocationFailed();
		}
	}

	/**
	 * Any message here counts as the timeout; only CANCEL_LOCATION is ever sent, 12000 ms after
	 * start, and it is removed when a non-null fix arrives.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("com.velroza.kkmy", "定位超时");
			getLocationFailed();
		}
	};

	/**
	 * Shared by the timeout, a null fix and a failed lookup: it broadcasts failure with the flag
	 * false, clears isLocating and stops the service.
	 */
	private void getLocationFailed() {
		if (aMapLocation == null) {
			stopLocation();
		}
		sendBrocast(LOCATE_FAILED_STRING, false);
		isLocating = false;
		stopSelf();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		// Nulling the manager makes a second call a no-op.
		aMapLocManager = null;
	}

	/**
	 * 发送 广播
	 * @param actionStr
	 */
	private void sendBrocast(String actionStr, boolean change) {
		Log.d("com.velroza.kkmy", "发送广播：" + actionStr);
		Intent intent = new Intent(actionStr);
		intent.putExtra("locationChange", change);
		sendOrderedBroadcast(intent, null);
	}
}
