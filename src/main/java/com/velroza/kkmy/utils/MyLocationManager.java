/*
 * Gets one latitude/longitude fix and reports it to a MyLocationListener as a map of "lat" and
 * "lon" strings, and separately turns coordinates into address text with Geocoder. The constructor
 * starts locating: a usable last known fix from the best enabled provider is reported at once;
 * without one, updates are requested and a 30-second Handler message serves as the timeout.
 * Whichever comes first, a positive fix in locationListener or the timeout in timer, calls
 * stopLocating, which cancels the other path. timer and locationListener are field initializers,
 * so they exist before the constructor body calls startLocating.
 */
package com.velroza.kkmy.utils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/***
 * 定位辅助类
 */
public class MyLocationManager {

	private LocationManager lm;
	private String provider;
	private Criteria ct;
	private Location loc;
	/**
	 * Six fixed decimals, e.g. 39.9042 becomes "39.904200"; both result paths format through this
	 * one instance.
	 */
	DecimalFormat df = new DecimalFormat("#.000000");
	private static final int TIMEMSG = 1;
	private MyLocationListener listener;
	private Context mContext;
	
	/**
	 * Starts locating at once; the listener is set first, so it hears the start and a result from
	 * the last known fix as well.
	 */
	public MyLocationManager(Context context, MyLocationListener listener) {
		mContext = context;
		this.listener = listener;
		startLocating();
	}
	
	public MyLocationListener getListener() {
		return listener;
	}
	public void setListener(MyLocationListener listener) {
		this.listener = listener;
	}
	
	public void startLocating(){
		
		Map<String,String> map = new HashMap<String,String>();
		if(listener != null){
			listener.onLocatingStart();
		}
		// 获取到 LocationManager 对象
		lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
	    // 创建一个 Criteria 对象
		Criteria criteria = new Criteria();
		// 设置高精确度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 获取最为合理的位置提供器，第二个参数true表示只返回当前可用的位置提供器
		String pro = lm.getBestProvider(criteria, true);
		// 获取上一次的位置
		loc = lm.getLastKnownLocation(pro);
		// A non-null last fix ends the call without requesting updates or arming the timeout, even
		// when neither branch below reports a result.
		if(loc != null){	//若存在上一次位置
			
			double lat = loc.getLatitude();
			double lon = loc.getLongitude();
			// Only strictly positive pairs pass here, e.g. (39.9, 116.4) is reported at once,
			// while (-33.9, 151.2) goes to the else branch.
			if(lat > 0 && lon > 0){		//经纬度合法，获取完成
				
				map.put("lat",df.format(lat));
				map.put("lon", df.format(lon));
				if(listener != null){
					listener.onLocationResult(map);
				}
				
			}else{		//若存在上一次位置但是经纬度不全为正，格式化后不为"0.0"时仍返回结果
				String lat2 = df.format(lat);
				String lon2 = df.format(lon);
				if(!lat2.equals("0.0") && !lon2.equals("0.0")){
					map.put("lat", lat2);
					map.put("lon", lon2);
					if(listener != null){
						listener.onLocationResult(map);
					}
				}
			}
		
		}else{	//若不存在上一次位置 启动一个timer(30s) 作定位超时时间	然后请求最新位置
			
			// 参数：1,位置提供器
            // 参数：2,位置信息更新周期，单位毫秒 
            // 参数：3,位置变化最小距离，单位米
            // 参数：4,监听 
			//2秒更新一次，或最小位移变化超过10米更新一次
			timer.sendEmptyMessageDelayed(TIMEMSG, 30000);
			// The timeout is armed before updates are requested; only a fix with both coordinates
			// positive stops the updates early, otherwise they run until the 30000 ms message
			// fires.
			lm.requestLocationUpdates(pro, 2000, 10, locationListener);
		
		}
		
	}
	
	/***
	 * 移除定位监听并释放 LocationManager
	 */
	private void stopLocating(){
		// Removing the pending message keeps handleMessage from calling stopLocating again and
		// reporting onTimeOut after a result was delivered.
		if(timer.hasMessages(TIMEMSG)){
			timer.removeMessages(TIMEMSG);
		}
		lm.removeUpdates(locationListener);
		// Nulling the manager means a second call here would throw; startLocating obtains it again
		// and reuses this listener.
		lm = null;
	}
	 
	/**根据经纬度查询地址信息，获取到的地址不一定详细准确，如不能获取，返回空串**/  
	public String getLocationByGpsInfo(double lon, double lat) {  
	      
		StringBuilder sb = new StringBuilder();  
	    Geocoder gc = new Geocoder(mContext, Locale.getDefault());
	    List<Address> lstAddr = null;  
	    try {  
	        // Longitude is the method's first parameter, but Geocoder takes latitude first, hence
	        // the order here; the result ends with a space, e.g. lines "A" and "B" give "A B ".
	        lstAddr = gc.getFromLocation(lat, lon, 1);//1代表只需要返回一个地址  
	    } catch (IOException e) {  
	        // lstAddr stays null after the exception, so the method falls through to the empty
	        // string.
	        e.printStackTrace();
	    } 
	      
	    if(lstAddr != null && lstAddr.size() > 0) {  
	        Address addr = lstAddr.get(0);  
	        // Address lines 1 and 2 are used and line 0 only when neither is present; an empty
	        // string comes back when the lookup fails or finds nothing.
	        if (addr.getAddressLine(1) != null) {
	        	sb.append(addr.getAddressLine(1)).append(" ");  
			}
	        if (addr.getAddressLine(2) != null) {
	        	sb.append(addr.getAddressLine(2)).append(" ");  
			}
	        if (sb.length() == 0 && addr.getAddressLine(0) != null) {
	        	sb.append(addr.getAddressLine(0)).append(" ");
			}
	    }  
	    return sb.toString();  
	}  
	
	/**
	 * Bound to the Looper of the thread that builds this object, so construction needs a thread
	 * with a Looper, and the timeout is handled on that thread.
	 */
	private Handler timer = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TIMEMSG:			//指定时间后未能完成定位处理
				stopLocating();
				
				if(listener != null){
					listener.onTimeOut();
				}
				break;

			default:
				break;
			}
		};
	};
	
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			
			loc = location;
			if(loc != null){
				
				System.out.println("33333 lat = " + loc.getLatitude());
				Map<String,String> map = new HashMap<String,String>();
				double lat = loc.getLatitude();
				double lon = loc.getLongitude();
				// A fix with either coordinate zero or negative is dropped, and the request stays
				// active until the timeout.
				if(lat > 0 && lon > 0){
					map.put("lat", df.format(lat));
					map.put("lon", df.format(lon));
					if(listener != null){
						listener.onLocationResult(map);
					}
					// The result goes out before updates are removed, so the listener callback
					// runs while this LocationListener is still registered.
					stopLocating();
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	};
	
	
}
