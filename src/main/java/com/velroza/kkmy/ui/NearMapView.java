/*
 * Shows a map of nearby merchants. It gets one location fix, centers the map on it, queries
 * merchants around that point and draws a marker for each merchant plus one for the user. Location
 * comes in through the LocationSource activate/deactivate pair and onLocationChanged, which saves
 * the point and address to preferences, sends the merchant query and then stops updates. Both
 * request listeners only post messages to mHandler, so markers and info-window contents are
 * changed in handleMessage. Filter choices and camera pans of more than 3000 metres re-run the
 * query around nowLatLng. Opening a marker's info window also fetches that merchant's newest
 * coupon.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.velroza.kkmy.ILog;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetMerchantCouponListBean;
import com.velroza.kkmy.bean.MerchantListByPointBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetMerchantCouponListTask;
import com.velroza.kkmy.task.MerchantListByPointTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 地图浏览页面
 */
@SuppressWarnings("deprecation")
public class NearMapView extends BaseActivityGroup implements LocationSource,
		AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnMapClickListener,
		AMap.OnCameraChangeListener, AMapLocationListener {

	/**
	 * Zoom used when centering on a saved or located point. onCameraChangeFinish compares the
	 * camera zoom with it to decide whether activate should restore it.
	 */
	private static final int ZOOM_VALUE = 15; // 地图缩放等级
	/**
	 * Minimum interval between location updates, 5000 milliseconds, passed to
	 * requestLocationUpdates.
	 */
	private static final int LOCATION_UPDATE_TIME = 5 * 1000;
	/**
	 * Minimum movement between updates, passed to requestLocationUpdates together with the
	 * interval.
	 */
	private static final int LOCATION_UPDATE_DISTANCE = 100;

	private MapView mapView; // 高德地图view
	private AMap aMap; // 高德地图实例
	private RelativeLayout daohangLayout;
	private ImageView registeroneNext;
	private Button registeroneBack;
	private TextView titleTxt;
	private PopMenu popMenu; // 筛选页面
	/**
	 * Set by activate. onLocationChanged does nothing while this is null.
	 */
	private LocationSource.OnLocationChangedListener mListener; // 位置改变监听器
	/**
	 * Created lazily in activate, then released and set to null in deactivate, so the next
	 * activate subscribes again from scratch.
	 */
	private LocationManagerProxy mAMapLocationManager; // 高德地图定位管理
	private String merchantAttr = ""; // 查询类型属性
	/**
	 * The user's own point, set on each fix. The success handler draws the own-position marker
	 * here.
	 */
	private LatLng myLatLng;
	/**
	 * Point the last merchant query was made around. Filter choices query it again, and only
	 * camera moves of more than 3000 metres from it trigger a new query.
	 */
	private LatLng nowLatLng; // 当前中心点
	/**
	 * Merchant markers of the current result. They are removed and refilled on each successful
	 * query, and onMapClick uses them to hide info windows. The own-position marker is not in this
	 * list.
	 */
	private ArrayList<Marker> markerList; // marker 列表

	// 查询类型常量
	private static final String ALL_MERCHANTS = "0"; // 所有商家
	/**
	 * Values sent as merchantAttr. They match the tag numbers parsed in getInfoContents: 1 is
	 * 24-hour, 2 is medical-insurance card, 3 is coupon and 4 is spend-and-get.
	 */
	private static final String ALL_TIME_MERCHANTS = "1"; // 24小时
	private static final String MEDICARE_MERCHANTS = "2"; // 医保卡
	private static final String FAVORABLE = "3"; // 优惠券
	private static final String FILL_SEND = "4"; // 满减送

	/**
	 * Filter sent with each merchant query. The popup menu overwrites it, and menu index 0 sets it
	 * to an empty string.
	 */
	private String MerchantsType = ALL_MERCHANTS;
	ArrayList<String> itemList;
	/**
	 * Popup menu labels. The position of a label is the index switched on in onItemClick, so this
	 * order must match that switch.
	 */
	String selectList[] = { "全部", "24h药房", "医保卡", "优惠券", "满就送" };
	String[] typesString = { "24h药房", "医保卡", "优惠券", "满就送" };
	/**
	 * Cleared on resume and on any failure, and set after a success reply.
	 */
	private boolean getMerchantSucess = false; // 获取商家Flag

	private KkmyPreferences.Kkmy_Perferences mPreference; // SharePerferences
	private int times = 0;
	/**
	 * Last address description. It is loaded from preferences in initData and replaced in
	 * onLocationChanged only by a non-empty description that differs from it.
	 */
	private String address = "";
	/**
	 * Set when a camera move ends at a zoom other than ZOOM_VALUE. activate then animates back to
	 * the saved point at ZOOM_VALUE and clears it, and onPause also clears it.
	 */
	private boolean ZOOM_DEFAULT = false;
	/**
	 * Set when a merchant request is sent and cleared when its reply is handled.
	 */
	private boolean isGetMerchantsNow = false; // 是否现在获取商家中
	
	/**
	 * These views belong to the most recently inflated info window. The coupon reply updates
	 * whichever window they point to.
	 */
	private RelativeLayout latestCouponRl; // 最新优惠券
	private ProgressBar loadingPb;
	private TextView couponContentTv; // 优惠券内容View
	private RelativeLayout latestCouponContentRl; // 优惠券内容容器
	/**
	 * Merchant whose coupon was requested last. Its id is passed to the coupon detail page.
	 */
	private String hasCouponMerchantId; // 有优惠卷商家Id

	// 门店1/诊所2
	private static final int DRUGSTORE_TYPE = 1;
	/**
	 * Type value compared in the success handler to pick clinic icons. Any other type gets the
	 * drugstore icons.
	 */
	private static final int CLINIC_TYPE = 2;
	
	/**
	 * 初始话数据
	 */
	protected void initData() {
		// Preferences are created first because getAddress reads them on the next line.
		mPreference = new KkmyPreferences.Kkmy_Perferences(this);
		this.address = getAddress();
		markerList = new ArrayList<Marker>();
		itemList = new ArrayList<String>();
		// 初始化 itemList
		for (String pharmacy : selectList) {
			itemList.add(pharmacy);
		}
	}

	/**
	 * 初始化布局
	 */
	protected void initView() {
		setContentView(R.layout.mapview);
		// Uses the state bundle held by the base activity, because the MapView needs it in
		// onCreate.
		Bundle savedInstanceState = this.savedInstanceState;
		mapView = (MapView) findViewById(R.id.mapview);
		// title bar init
		registeroneNext = (ImageView) findViewById(R.id.registerone_next);
		daohangLayout = (RelativeLayout) findViewById(R.id.daohang_layout);
		registeroneBack = (Button) findViewById(R.id.registerone_back);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		// The MapView must receive onCreate before init calls getMap.
		mapView.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 设置属性
	 */
	protected void setAttribute() {
		registeroneNext.setVisibility(View.VISIBLE);
		registeroneNext
				.setImageResource(R.drawable.shaixuan);
		titleTxt.setText(getString(R.string.near_map));

		// itemList must already be filled by initData, because the menu is built from it here.
		popMenu = new PopMenu(this, itemList);
		registeroneBack.setVisibility(View.VISIBLE);
		// 筛选监听
		registeroneNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.showAsDropDown(v, 0, 0);
			}
		});

		// 弹出窗设置监听
		popMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
			@Override
			public void onItemClick(int index) {
				// Each choice sets the filter and reloads around nowLatLng. Before the first fix
				// nowLatLng is null, and doMerchantListByPoint then sends nothing.
				switch (index) {
				case 0:
					MerchantsType = "";
					doMerchantListByPoint(nowLatLng);
					break;
				case 1:
					MerchantsType = ALL_TIME_MERCHANTS;
					doMerchantListByPoint(nowLatLng);
					break;
				case 2:
					MerchantsType = MEDICARE_MERCHANTS;
					doMerchantListByPoint(nowLatLng);
					break;
				case 3:
					MerchantsType = FAVORABLE;
					doMerchantListByPoint(nowLatLng);
					break;
				case 4:
					MerchantsType = FILL_SEND;
					doMerchantListByPoint(nowLatLng);
					break;
				default:
					break;
				}
			}
		});

		// back监听
		registeroneBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化地图实例
	 */
	private void init() {
		// getMap and the listener setup run only once, while aMap is still null.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setCompassEnabled(false);// 设置指南针
		// Shows the built-in my-location button, which drives the LocationSource registered above.
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// Enabling my-location makes the map call activate on this LocationSource.
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		// Opens near the last saved point before a new fix arrives. A coordinate of 0.0 on either
		// axis is treated as nothing saved.
		LatLng lastLatLng = getLatLng();
		if (lastLatLng.latitude != 0.0 && lastLatLng.longitude != 0.0) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng,
					ZOOM_VALUE));
		}
	}

	/**
	 * 保存经纬度，以便下次进入直接获取地图当前缩放
	 * 
	 * @param lat
	 * @param lng
	 */
	private void setLatLng(double lat, double lng) {
		// Stored as strings. getLatLng parses them back with Double.parseDouble.
		mPreference.saveLatlng(this, String.valueOf(lat), String.valueOf(lng));
	}

	/**
	 * 获取最后一次保存地址经纬度
	 * 
	 * @return
	 */
	private LatLng getLatLng() {
		// Both stored strings must parse as numbers, or parseDouble throws NumberFormatException.
		double lat = Double.parseDouble(mPreference.getPerferenceLat());
		double lng = Double.parseDouble(mPreference.getPerferenceLng());
		return new LatLng(lat, lng);
	}

	/**
	 * 保存地址，已经下一次进入
	 * 
	 * @param address
	 */
	private void setAddress(String address) {
		mPreference.saveAddress(this, address);
	}

	/**
	 * 获得缓存地址
	 * 
	 * @return
	 */
	private String getAddress() {
		return mPreference.getPerferenceAddress();
	}

	/**
	 * 位置变化监听
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// 缩放级别被改变过时，强制缩放回默认级别
		mListener = listener;
		// After a zoom change, eases back to the saved point at ZOOM_VALUE over 100 ms, with tilt
		// 0 and bearing 30, then clears the flag.
		if (ZOOM_DEFAULT) {
			LatLng lastLatLng = getLatLng();
			if (lastLatLng.latitude != 0.0 && lastLatLng.longitude != 0.0) {
				aMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(new CameraPosition(lastLatLng,
								ZOOM_VALUE, 0, 30)), 100, null);
			}
			ZOOM_DEFAULT = false;
		}
		// Subscribes only when no manager is active. deactivate sets it to null, so a later
		// activate requests updates again.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationUpdates(
					"lbs", LOCATION_UPDATE_TIME,
					LOCATION_UPDATE_DISTANCE, this);
		}
	}

	/**
	 * 获取周边商家列表
	 * 
	 * @param latLng 当前经纬度
	 */
	private void doMerchantListByPoint(LatLng latLng) {
		// A null point, as before the first fix, sends nothing and leaves isGetMerchantsNow
		// unchanged.
		if (latLng != null) {
			isGetMerchantsNow = true;
			MerchantListByPointTask task = new MerchantListByPointTask();
			KkmyParameters params = new KkmyParameters();
			// Sends longitude, latitude and the current filter. The reply is handled by
			// reqGetListListener.
			params.add("myLongitude", String.valueOf(latLng.longitude));
			params.add("myLatitude", String.valueOf(latLng.latitude));
			params.add("merchantAttr", MerchantsType);
			task.request(NearMapView.this,
					KkmyServerConstant.getMerchantListByPointURL(),
					"JSON", params,
					reqGetListListener);

		}
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aMap != null) {
			// Clears every marker on the map, including the own-position one, before the new set
			// is requested.
			aMap.clear();
		}
		// Works only after activate has stored the listener.
		if (mListener != null) {
			ILog.LogD(getClass(), "adCode = " + aLocation.getAdCode());
			ILog.LogD(getClass(), "cityCode = " + aLocation.getCityCode());
			ILog.LogD(getClass(), "city = " + aLocation.getCity());
			ILog.LogD(getClass(), "district = " + aLocation.getDistrict());
			LatLng mTarget = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			// Jumps to the fix at zoom 10 and then zooms to ZOOM_VALUE. The camera ends at 15, so
			// onCameraChangeFinish does not set ZOOM_DEFAULT.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget, 10));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_VALUE));
			// The address text is read from the "desc" extra of the fix.
			Bundle locBundle = aLocation.getExtras();
			if (locBundle != null) {
				String desc = locBundle.getString("desc");
				if (!TextUtils.isEmpty(desc) && !address.equals(desc)) {
					setAddress(desc);
					address = desc;
				}
			}
			// nowLatLng and myLatLng are the same point right after a fix. Only nowLatLng follows
			// later camera pans.
			nowLatLng = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			myLatLng = nowLatLng;
			doMerchantListByPoint(nowLatLng);

			// Saves the fix for the next launch and then stops updates, so each activate gives at
			// most one fix.
			setLatLng(aLocation.getLatitude(), aLocation.getLongitude());
			deactivate();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Unsubscribes before destroying the proxy. Setting the field to null afterwards makes a
		// repeated call do nothing.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// Returning null makes the map use its default frame, with getInfoContents supplying the
		// content.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Inflates a new layout on each call and points the coupon view fields at it.
		View view = getLayoutInflater().inflate(R.layout.mapview_item, null);
		RelativeLayout detailsLayout = (RelativeLayout) view
				.findViewById(R.id.maker_layout);
		TextView textTitle = (TextView) view.findViewById(R.id.maker_title);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.maker_text_layout);
		Button telButton = (Button) view.findViewById(R.id.tel_Button);

		ImageView iv_tag_24 = (ImageView) view.findViewById(R.id.iv_tag_24);
		ImageView iv_tag_youhui = (ImageView) view.findViewById(R.id.iv_tag_youhui);
		ImageView iv_tag_yibao = (ImageView) view.findViewById(R.id.iv_tag_yibao);
		ImageView iv_tag_liansuo = (ImageView) view.findViewById(R.id.iv_tag_liansuo);
		ImageView iv_tag_man = (ImageView) view.findViewById(R.id.iv_tag_man);

		latestCouponRl = (RelativeLayout) view.findViewById(R.id.latest_coupon_rl);
		loadingPb = (ProgressBar) view.findViewById(R.id.loading_pb);
		latestCouponContentRl = (RelativeLayout) view.findViewById(R.id.latest_coupon_content_rl);
		couponContentTv = (TextView) view.findViewById(R.id.coupon_content_tv);

		// The marker object is the merchant attached in the success handler.
		final MerchantListByPointBean.Body.Result.Merchants mer = (MerchantListByPointBean.Body.Result.Merchants) marker
				.getObject();
		textTitle.setText(mer.getMerchantName());

		String merchantAttrs = mer.getMerchantAttrs();
		// Attributes are a comma-separated list of numbers. For example, "1,3" shows the 24-hour
		// and coupon tags. Unknown numbers are ignored, and a non-numeric entry makes parseInt
		// throw.
		if (!TextUtils.isEmpty(merchantAttrs) && merchantAttrs != "") {
			String[] types = merchantAttrs.split(",");
			for (int i = 0; i < types.length; i++) {
				switch (Integer.parseInt(types[i])) {
				case 1: {
					iv_tag_24.setVisibility(View.VISIBLE);
					break;
				}
				case 2: {
					iv_tag_yibao.setVisibility(View.VISIBLE);
					break;
				}
				case 3: {
					iv_tag_youhui.setVisibility(View.VISIBLE);
					break;
				}
				case 4: {
					iv_tag_man.setVisibility(View.VISIBLE);
					break;
				}
				default:
					break;
				}
			}
		}

		// The chain tag shows only for the exact value "Y".
		if ("Y".equals(mer.getIschain())) {
			iv_tag_liansuo.setVisibility(View.VISIBLE);
		}
		
		// 开始获取商家最新优惠券
		doGetMerchantLatestCoupon(mer.getMerchantId());
		
		// 设置跳详情监听
		detailsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens the merchant detail page, passing the merchant's id.
				Intent intent = new Intent(NearMapView.this,
						MerchantsDetails.class);
				intent.putExtra("merchantId", mer.getMerchantId());
				startActivity(intent);
			}
		});

		// 加入打电话监听
		telButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String telePhone = mer.getMerchantMobile();
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + telePhone));
				// For one channel metadata value, ACTION_CALL is swapped for ACTION_DIAL, which
				// opens the dialer without placing the call.
				if ("xiaomi".equals(AndroidUtils.getApplicationMetaData(
						NearMapView.this, "UMENG_CHANNEL"))) {
					intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + telePhone));
				}
				startActivity(intent);
			}
		});
		return view;
	}
	
	/**
	 * 请求商家优惠卷具体数据
	 */
	private void doGetMerchantLatestCoupon(String merchantID) {
		
		// Shows the coupon area with only the spinner until the reply arrives.
		latestCouponRl.setVisibility(View.VISIBLE);
		loadingPb.setVisibility(View.VISIBLE);
		latestCouponContentRl.setVisibility(View.GONE);
		
		// Remembered so the coupon detail page gets the merchant this request was for.
		this.hasCouponMerchantId = merchantID;
		
		GetMerchantCouponListTask task = new GetMerchantCouponListTask();
		KkmyParameters params = new KkmyParameters();
		params.add("merchantId", merchantID);// 商家Id
		// Page 1 with page size 1 asks for just one coupon.
		params.add("pageNo", "1");
		params.add("pageSize", "1");
		task.request(this, KkmyServerConstant.getMerchantCouponListURL(),
				"JSON", params, reqGetCouponListListener);
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false also lets the map run its default marker-click handling.
		marker.showInfoWindow();
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Hides every merchant info window when the map background is tapped.
		if (markerList != null && markerList.size() > 0) {
			for (Marker marker : markerList) {
				marker.hideInfoWindow();
			}
		}
	}

	@Override
	public void onCameraChange(CameraPosition cp) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cp) {
		// Any zoom other than ZOOM_VALUE marks the camera for a zoom reset on the next activate.
		if (cp.zoom != ZOOM_VALUE) {
			ZOOM_DEFAULT = true;
		}
		// Reloads only when the new center is more than 3000 metres from the last query point. A
		// 2000-metre pan keeps the old markers, while a 3500-metre pan moves nowLatLng there and
		// queries again.
		if (nowLatLng != null && getdestance(nowLatLng, cp.target) > 3000) {
			nowLatLng = cp.target;
			doMerchantListByPoint(cp.target);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Each resume resets the counter and the success flag.
		times = 0;
		this.getMerchantSucess = false;
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
		// Leaving the screen discards any pending zoom reset.
		ZOOM_DEFAULT = false;
	}

	/**
	 * Required by the listener interface. Only the AMapLocation overload does any work.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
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

	/**
	 * Straight-line distance in metres between two points, computed by AMapUtils.
	 */
	private float getdestance(LatLng startLatlng, LatLng endLatlng) {
		return AMapUtils.calculateLineDistance(startLatlng, endLatlng);
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the activity and the map are torn down.
		deactivate();
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 获取药房成功
	 */
	private static final int MSG_GET_MERCHANTLIST_SUCCESS = 1;
	/**
	 * 获取药房失败
	 */
	private static final int MSG_GET_MERCHANTLIST_FAILED = 2;
	/**
	 * 获取商家优惠卷成功
	 */
	private static final int MSG_GET_MERCHANT_COUPON_LIST_SUCCESS = 3;
	/**
	 * 获取商家优惠卷失败
	 */
	private static final int MSG_GET_MERCHANT_COUPON_LIST_FAILED = 4;

	/**
	 * Turns each merchant-list result into a message for mHandler and sets getMerchantSucess. All
	 * view changes happen in the handler.
	 */
	private KkmyRequestListener<MerchantListByPointBean> reqGetListListener = new KkmyRequestListener<MerchantListByPointBean>() {

		@Override
		public void onError(MyException e) {
			getMerchantSucess = false;
			if (e == null) {
				mHandler.obtainMessage(MSG_GET_MERCHANTLIST_FAILED,
						getString(R.string.get_merchantlist_failed))
						.sendToTarget();
			} else {
				// Codes 1 to 4 carry their own error text. Other codes and a null exception post
				// the generic failure string.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:

					mHandler.obtainMessage(MSG_GET_MERCHANTLIST_FAILED,
							e.getErrorString()).sendToTarget();

					break;
				default:
					mHandler.obtainMessage(MSG_GET_MERCHANTLIST_FAILED,
							getString(R.string.get_merchantlist_failed))
							.sendToTarget();
					break;
				}
			}
		}

		@Override
		public void OnStart() {

		}

		@Override
		public void OnPaserComplete(MerchantListByPointBean bean) {
			try {
				// The body code is compared as a string. Any other code posts a failure carrying
				// the server message, and a missing body throws into the catch, which posts the
				// generic failure.
				if ("000000".equals(String.valueOf(bean.getBody()
						.getCode()))) {
					mHandler.obtainMessage(MSG_GET_MERCHANTLIST_SUCCESS, bean)
							.sendToTarget();
					getMerchantSucess = true;
				} else {
					mHandler.obtainMessage(MSG_GET_MERCHANTLIST_FAILED,
							bean.getBody().getMessage()).sendToTarget();
					getMerchantSucess = false;
				}
			} catch (Exception e) {
				getMerchantSucess = false;
				mHandler.obtainMessage(MSG_GET_MERCHANTLIST_FAILED,
						getString(R.string.get_merchantlist_failed))
						.sendToTarget();
			}
		}
	};

	/**
	 * 处理Handler消息
	 */
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				Object obj = msg.obj;
				switch (msg.what) {
				// Replaces all merchant markers with the new list and shows a success toast.
				case MSG_GET_MERCHANTLIST_SUCCESS:
					dismissProgress();
					times = 0;
					Toast.makeText(NearMapView.this,
							R.string.get_merchantlist_success,
							Toast.LENGTH_SHORT).show();
					MerchantListByPointBean bean = (MerchantListByPointBean) obj;
					ArrayList<MerchantListByPointBean.Body.Result.Merchants> list = null;
					try {
						// A missing body or result stops handling here, before any marker is
						// removed.
						list = bean.getBody().getResult().getMerchants();
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					// 删除之前所有marker
					for (Marker marker : markerList) {
						if (marker != null) {
							marker.remove();
						}
					}
					markerList.clear();
					try {
						for (MerchantListByPointBean.Body.Result.Merchants mechant : list) {
							// Coordinates arrive as strings. An unparsable value ends the loop
							// through the outer catch, and markers added before it stay.
							LatLng latLng = new LatLng(
									Double.parseDouble(mechant
											.getMerchantLatitude()),
									Double.parseDouble(mechant
											.getMerchantLongitude()));
									
							// 门店1/诊所2
							int pharmacyResourceID = R.drawable.position01;
							// Icon rule: a drugstore gets position01 and a clinic gets position03.
							// With a positive coupon count, a drugstore gets position02 and a
							// clinic gets position04.
							if (CLINIC_TYPE == Integer.parseInt(mechant
									.getMerchantType())) {
								pharmacyResourceID = R.drawable.position03;
							}
							
							String couponCount = mechant.getCurrentCouponCount();
							// For example, a clinic (type 2) with coupon count "3" gets
							// position04, and an empty count keeps the no-coupon icon.
							if (!TextUtils.isEmpty(couponCount) && Integer.parseInt(couponCount) > 0) {
								pharmacyResourceID = R.drawable.position02;
								if (CLINIC_TYPE == Integer.parseInt(mechant
										.getMerchantType())) {
									pharmacyResourceID = R.drawable.position04;
								}
							}
							
							Marker marker = aMap
									.addMarker((new MarkerOptions())
											.position(latLng)
											.title(mechant.getMerchantName())
											.icon(BitmapDescriptorFactory.fromBitmap(AndroidUtils.drawableToBitmap(getResources()
													.getDrawable(
															pharmacyResourceID))))
											.draggable(false));
							// Attaches the merchant so getInfoContents can read it back from the
							// marker.
							marker.setObject(mechant);
							markerList.add(marker);
						}
						// Own-position marker at myLatLng. It is drawn after the merchants and is
						// not kept in markerList.
						aMap.addMarker(new MarkerOptions()
								.position(myLatLng)
								.icon(BitmapDescriptorFactory
										.fromBitmap(AndroidUtils.drawableToBitmap(getResources()
											.getDrawable(R.drawable.position_own))))
										.draggable(false));
					} catch (Exception e) {
						e.printStackTrace();
					}
					isGetMerchantsNow = false;
					break;
				// A failure only hides the progress display and clears the in-progress flag.
				case MSG_GET_MERCHANTLIST_FAILED:
					dismissProgress();
					isGetMerchantsNow = false;
					break;

				case MSG_GET_MERCHANT_COUPON_LIST_SUCCESS:
					
					// Fills the most recently inflated info window with the first coupon in the
					// list.
					GetMerchantCouponListBean gmclBean = (GetMerchantCouponListBean) obj;
					final ArrayList<GetMerchantCouponListBean.Body.Result.DataList> couponList = gmclBean
							.getBody().getResult().getDataList();
					
					// An empty or missing coupon list hides the coupon area.
					if (couponList != null && couponList.size() != 0) {
						if (latestCouponRl != null) {
							latestCouponRl.setVisibility(View.VISIBLE);
							loadingPb.setVisibility(View.GONE);
							latestCouponContentRl.setVisibility(View.VISIBLE);
							
							couponContentTv.setText(couponList.get(0).getContent());
							
							// A tap opens the bundled coupon detail page in WebActivity, passing
							// the merchant id, coupon id, coupon content and logged-in user id.
							latestCouponRl.setOnClickListener(new View.OnClickListener (){

								@Override
								public void onClick(View v) {
									Intent webIntent = new Intent();
									webIntent.setClass(NearMapView.this, WebActivity.class);
									webIntent.putExtra("url", "file:///android_asset/couponDetail.html");
									webIntent.putExtra("urlType", "2");
									webIntent.putExtra("isMyCoupon", "false");
									webIntent.putExtra("merchantId", hasCouponMerchantId);
									webIntent.putExtra("couponId", couponList.get(0).getId());
									webIntent.putExtra("content", couponList.get(0).getContent());
									webIntent.putExtra("userId", AndroidUtils.getLoginUserID(NearMapView.this));
									
									startActivity(webIntent);
									overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
								}});
						}
					} else {
						latestCouponRl.setVisibility(View.GONE);
					}
					
					break;
				case MSG_GET_MERCHANT_COUPON_LIST_FAILED:

					// A coupon failure just hides the coupon area.
					latestCouponRl.setVisibility(View.GONE);
					break;
				}

			}
		}
	};
	
	/**
	 * 请求监听器
	 */
	private KkmyRequestListener<GetMerchantCouponListBean> reqGetCouponListListener = new KkmyRequestListener<GetMerchantCouponListBean>() {

		// Maps exception codes the same way as the merchant listener, but posts coupon-failure
		// messages.
		@Override
		public void onError(MyException e) {
			if (e == null) {
				mHandler.obtainMessage(
						MSG_GET_MERCHANT_COUPON_LIST_FAILED,
						getString(R.string.get_merchantlist_failed))
						.sendToTarget();
			} else {
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:

					mHandler.obtainMessage(
							MSG_GET_MERCHANT_COUPON_LIST_FAILED,
							e.getErrorString()).sendToTarget();
					break;
				default:
					mHandler.obtainMessage(
							MSG_GET_MERCHANT_COUPON_LIST_FAILED,
							getString(R.string.get_merchant_coupon_list_failed))
							.sendToTarget();
					break;
				}
			}
		}

		@Override
		public void OnStart() {

		}

		@Override
		public void OnPaserComplete(GetMerchantCouponListBean bean) {
			try {
				// A success code posts the whole bean. Any other code, or an exception while
				// reading the body, posts a coupon failure.
				if ("000000".equals(String.valueOf(bean.getBody()
						.getCode()))) {

					mHandler.obtainMessage(
							MSG_GET_MERCHANT_COUPON_LIST_SUCCESS, bean)
							.sendToTarget();
				} else {

					mHandler.obtainMessage(
							MSG_GET_MERCHANT_COUPON_LIST_FAILED,
							bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {

				mHandler.obtainMessage(MSG_GET_MERCHANT_COUPON_LIST_FAILED,
						getString(R.string.get_merchant_coupon_list_failed))
						.sendToTarget();
			}
		}
	};
}
