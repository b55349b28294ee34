/*
 * Shows nearby pharmacies on an AMap map around the user's latest location fix and reloads them
 * when the map is panned far enough or the filter changes. A location fix (onLocationSuccess)
 * draws the user's marker, centres the camera and calls doLoadNearDrugStores, which posts the
 * position and the filter string in sorts. A successful reply replaces the shop markers, and each
 * marker carries its shop bean for render. The shared nowLatLng is the centre of the last load,
 * and reLoadData decides whether camera moves may trigger a new one. Location runs between
 * onResume and onPause and is stopped again after each fix.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.FilterPosition;
import com.velroza.kkmy.bean.MerchantBean;
import com.velroza.kkmy.bean.NearDrugStoreMessageBean;
import com.velroza.kkmy.bean.NearbyShopsBean;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.ui.MapFilterActivity;
import com.velroza.kkmy.ui.adapter.DrugShopActivityTagAdapter;
import com.velroza.kkmy.ui.adapter.DrugShopTagAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.widget.LabelView;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own marker-click, map-click, info-window and camera listener; setUpMap registers all
 * four on the map.
 */
public class NearDrugStoreFragment extends BaseFragment implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener {
	private Activity activity;
	private LocationPreference locationPf;
	private UserInfoPreference userInfoPf;

	/**
	 * Filter entries returned by MapFilterActivity; null until a result arrives, and getSorts
	 * turns them into the sorts request value.
	 */
	private ArrayList<FilterPosition> selectedPosition;

	private MapView mapView;
	private AMap aMap;
	private View view;
	private Bundle savedInstanceState;

	private Button nearbyBackBtn, locationBtn;
	private TextView nearbyFilterBtn;

	private BitmapDescriptor myMarkerIcon, notJoinMarkerIcon, joinMarkerIcon, activityMarkerIcon;

	private String sorts;
	/**
	 * Centre of the last load; starts from the saved preference location, or (0,0) if it cannot be
	 * parsed.
	 */
	private LatLng nowLatLng;

	/**
	 * Shop markers from drawMarkers, walked by clearMarkers and hideAllInfoWindow.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private Marker myLocationMarker;

	private static final long TIME_INTERVAL = 300000L;

	/**
	 * Gates camera-driven reloads in onCameraChangeFinish: off while a marker's info window is open
	 * (the map centres on the tapped marker), on again when the map is tapped.
	 */
	private boolean reLoadData = true;

	private static final int NEARBY_SHOP_REQUEST_CODE = 1;

	private long lastTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void onAttach(Activity activity) {
		// onAttach runs before onCreate, so activity is already set when initData builds the
		// preference helpers from it.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
		// The inflated view is kept across view recreation, so the map and its markers survive and
		// mapView.onCreate runs only on the first inflation.
		if (view == null) {
			view = inflater.inflate(R.layout.nearby_drugstore, container, false);
			initView(view);

			if (aMap == null) {
				aMap = mapView.getMap();
				setUpMap();
			}

			setAttribute();
		} else {
			// A cached view may still belong to the previous container, and a View can have only
			// one parent, so it is detached before being returned.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	protected void initData() {
		locationPf = new LocationPreference(activity);
		userInfoPf = new UserInfoPreference(activity);

		try {
			// Either coordinate failing to parse falls back to (0,0), which doLoadNearDrugStores
			// treats as "no location" and skips loading until a real fix arrives.
			double lat = Double.parseDouble(locationPf.getLocationLat());
			double lon = Double.parseDouble(locationPf.getLocationLon());
			nowLatLng = new LatLng(lat, lon);
		} catch (NumberFormatException e) {
			nowLatLng = new LatLng(0, 0);
		}
	}

	protected void initView(View view) {
		mapView = (MapView) view.findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);

		nearbyBackBtn = (Button) view.findViewById(R.id.nearbyBackBtn);
		nearbyFilterBtn = (TextView) view.findViewById(R.id.txt_sort);
		locationBtn = (Button) view.findViewById(R.id.locationBtn);

		nearbyBackBtn.setVisibility(View.GONE);
	}

	protected void setAttribute() {
		nearbyFilterBtn.setVisibility(View.VISIBLE);
		nearbyBackBtn.setOnClickListener(this);
		nearbyFilterBtn.setOnClickListener(this);
		locationBtn.setOnClickListener(this);

		myMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_cion);
		notJoinMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_not_join);
		joinMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_join_big);
		activityMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.mark_activity_icon);

		// When the user is logged out, the first entry named "我是会员" is dropped from the filter and
		// sorts is rebuilt without it.
		if (!userInfoPf.getLoginState() && selectedPosition != null && selectedPosition.size() > 0) {
			for (int i = 0; i < selectedPosition.size(); i++) {
				if ("我是会员".equals(selectedPosition.get(i).getName())) {
					selectedPosition.remove(i);
					break;
				}
			}
			sorts = getSorts();
		}

	}

	private void setUpMap() {
		initLocationClient();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setLogoPosition(2);// 设置LOGO显示的位置
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
		aMap.setInfoWindowAdapter(this);// 添加显示infowindow监听事件
		aMap.setOnMapClickListener(this);// 添加点击地图监听事件
		aMap.setOnCameraChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.locationBtn:
			// Stopping and then starting location asks for a fresh fix, which recentres the map
			// and reloads the shops through onLocationSuccess.
			stopLocation();
			lastTime = 0L;
			startLocation();
			break;
		case R.id.txt_sort:
			Intent intent = new Intent(activity, MapFilterActivity.class);
			// Sends the current selection, possibly null, so the filter screen can show it; the
			// result comes back in onActivityResult.
			intent.putExtra("sorts", selectedPosition);
			startActivityForResult(intent, NEARBY_SHOP_REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	private void drawMyMarker(LatLng latLng) {
		// Only one user marker is kept: the previous one is removed before the new one is added.
		if (myLocationMarker != null) {
			myLocationMarker.remove();
		}
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.icon(myMarkerIcon);
		markerOption.draggable(false);
		myLocationMarker = aMap.addMarker(markerOption);
	}

	private void drawMarkers(List<NearbyShopsBean.Body.Result.NearbyShopsList> nearbyShops) {
		for (NearbyShopsBean.Body.Result.NearbyShopsList mNearbyShop : nearbyShops) {
			MarkerOptions markerOption = new MarkerOptions();
			double latitude = mNearbyShop.getMerchantLatitude();
			double longitude = mNearbyShop.getMerchantLongitude();

			markerOption.position(new LatLng(latitude, longitude));
			markerOption.title(mNearbyShop.getMerchantName()).snippet("mmm");
			markerOption.draggable(true);

			// Activity shops (isJoinActivity 2) take precedence over franchise shops (isFranchise
			// 1), and all others get the plain icon; render picks its bubble background in the
			// same order, and the plain icon uses a different horizontal anchor.
			if (mNearbyShop.getIsJoinActivity() == 2) {
				markerOption.icon(activityMarkerIcon);
				markerOption.anchor(0.4f, 1f);
			} else if (mNearbyShop.getIsFranchise() == 1) {
				markerOption.icon(joinMarkerIcon);
				markerOption.anchor(0.4f, 1f);
			} else {
				markerOption.icon(notJoinMarkerIcon);
				markerOption.anchor(0.32f, 1f);
			}

			Marker marker = aMap.addMarker(markerOption);

			// The bean attached here is what render reads back to fill the info window.
			marker.setObject(mNearbyShop);

			markers.add(marker);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		reLoadData = false;
		// Returning false keeps the map's default handling, which opens the info window and
		// centres on the marker.
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoWindow = activity.getLayoutInflater().inflate(R.layout.custom_info_window, null);

		render(marker, infoWindow);

		return infoWindow;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map wrap getInfoContents in its default window frame.
		return null;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	public void render(Marker marker, View view) {

		// Markers without a shop bean, such as the user's own location marker, get an empty info
		// window.
		final NearbyShopsBean.Body.Result.NearbyShopsList mNearbyShop = (NearbyShopsBean.Body.Result.NearbyShopsList) marker.getObject(); // 获得这个marker对应的药店信息
		if (mNearbyShop == null) {
			return;
		}

		TextView badgeIv = (TextView) view.findViewById(R.id.badgeIv);
		TextView drugstoreNameTv = (TextView) view.findViewById(R.id.drugstoreNameTv);
		drugstoreNameTv.setText(marker.getTitle());

		LabelView labelMerchantActivityTags = (LabelView) view.findViewById(R.id.label_merchant_activity_tags);
		LabelView labelMerchantTags = (LabelView) view.findViewById(R.id.label_merchant_tags);

		// The activity tag row is shown only when the tags string is non-empty; otherwise it keeps
		// its layout visibility.
		if (!TextUtils.isEmpty(mNearbyShop.getActivityTags())) {
			labelMerchantActivityTags.setAdapter(new DrugShopActivityTagAdapter(activity, mNearbyShop.getActivityTags()));
			labelMerchantActivityTags.setVisibility(View.VISIBLE);
		}

		// Tags, attributes and the all-day flag are copied into a MerchantBean because
		// DrugShopTagAdapter takes that type.
		MerchantBean merchantBean = new MerchantBean();
		merchantBean.setTags(mNearbyShop.getTags());
		merchantBean.setMerchantAttrs(mNearbyShop.getMerchantAttrs());
		merchantBean.setIsAllDay(mNearbyShop.getIsAllDay());
		labelMerchantTags.setAdapter(new DrugShopTagAdapter(activity, merchantBean));

		LinearLayout storeLl = (LinearLayout) view.findViewById(R.id.storeLl);

		final int isFranchise = mNearbyShop.getIsFranchise();// 判断是否是连锁药店：1是
		if (mNearbyShop.getIsJoinActivity() == 2) {
			view.setBackgroundResource(R.drawable.custom_info_bubble_red);
		} else if (isFranchise == 1) {
			view.setBackgroundResource(R.drawable.custom_info_bubble_join);
		} else {
			view.setBackgroundResource(R.drawable.custom_info_bubble);
		}

		badgeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String telephone = mNearbyShop.getMerchantMobile();

				if (TextUtils.isEmpty(telephone)) {
					Toast.makeText(getActivity(), R.string.nomobile, Toast.LENGTH_SHORT).show();
				} else {
					// ACTION_DIAL opens the dialer with the number filled in, without placing the
					// call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
					startActivity(intent);
				}
			}
		});

		storeLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only franchise shops open the shop detail screen; tapping the store row of other
				// shops does nothing.
				if (isFranchise == 1) {
					DrugShopInfoActivity.intoActivity(activity, mNearbyShop.getMerchantId() + "");
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Each resume asks for a new location fix, and onLocationSuccess then reloads the shops
		// for the new position.
		startLocation();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		stopLocation();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map state is saved only while the fragment is attached to an activity.
		if (isAdded()) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mapView != null) {
			hideAllInfoWindow();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelRequest(this);
		if (mapView != null) {
			// Each marker bitmap is recycled only if it is still live, and the field is cleared
			// afterwards so it cannot be recycled twice.
			if (myMarkerIcon != null && !myMarkerIcon.getBitmap().isRecycled()) {
				myMarkerIcon.recycle();
				myMarkerIcon = null;
			}

			if (notJoinMarkerIcon != null && !notJoinMarkerIcon.getBitmap().isRecycled()) {
				notJoinMarkerIcon.recycle();
				notJoinMarkerIcon = null;
			}

			if (joinMarkerIcon != null && !joinMarkerIcon.getBitmap().isRecycled()) {
				joinMarkerIcon.recycle();
				joinMarkerIcon = null;
			}

			if (activityMarkerIcon != null && !activityMarkerIcon.getBitmap().isRecycled()) {
				activityMarkerIcon.recycle();
				activityMarkerIcon = null;
			}

			aMap.clear();
			mapView.onDestroy();

			markers.clear();
			markers = null;
		}
	}

	@Override
	public void onLocationSuccess(AMapLocation aLocation) {
		super.onLocationSuccess(aLocation);

		LatLng mTarget = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());

		drawMyMarker(mTarget);

		// Centres on the fix at zoom level 15, then sets zoom 15 again.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget, 15f));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));

		// The fix is stored as strings, which initData parses back into nowLatLng on the next
		// creation.
		locationPf.setLocationLatLon(String.valueOf(aLocation.getLatitude()), String.valueOf(aLocation.getLongitude()));
		nowLatLng = mTarget;
		// One fix per location request: location stops here and restarts only on resume or the
		// location button.
		stopLocation();

		doLoadNearDrugStores();

	}

	@Override
	public void onMapClick(LatLng arg0) {
		reLoadData = true;
		hideAllInfoWindow();
	}

	/**
	 * 获取附近药店数据
	 */
	private void doLoadNearDrugStores() {
		// A zero latitude or longitude, such as the (0,0) fallback, or a detached fragment skips
		// the request.
		if (nowLatLng.latitude != 0 && nowLatLng.longitude != 0 && isAdded()) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("myLatitude", nowLatLng.latitude);
			params.put("myLongitude", nowLatLng.longitude);
			params.put("sorts", sorts);
			params.put("userId", userInfoPf.getUserID());

			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);

			String url = HttpUrlConstant.getPostUrl(getActivity(), "/merchant/getNearMerchantList.do");

			LogUtil.d("com.velroza.kkmy", "地图附近药店：" + HttpUrlConstant.getUrl(activity, "/merchant/getNearMerchantList.do", params));

			LogUtil.d("map", "开始请求：" + System.currentTimeMillis());

			executeRequest(new FastJsonRequest(Request.Method.POST, url, NearDrugStoreMessageBean.class, new Response.Listener<NearDrugStoreMessageBean>() {

				@Override
				public void onResponse(NearDrugStoreMessageBean response) {

					// Only the code "000000" counts as success; old markers are cleared just
					// before the new set is drawn, so a failed reply leaves the current markers in
					// place.
					if ("000000".equals(response.getBody().getCode())) {

						List<NearbyShopsBean.Body.Result.NearbyShopsList> results = response.getBody().getResult().getDataList();

						clearMarkers();// 清除marker

						drawMarkers(results);// 添加marker

					} else {
						Toast.makeText(activity, "获取附近药店失败", Toast.LENGTH_SHORT).show();
					}

				}
			}, getErrorListener()).setParams(lastParams));

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so the previous filter and markers stay.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case NEARBY_SHOP_REQUEST_CODE:
				selectedPosition = data.getParcelableArrayListExtra("sorts");
				sorts = getSorts();
				doLoadNearDrugStores();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private String getSorts() {
		StringBuilder sb = new StringBuilder();
		// Joins one entry per filter, separated by commas; an entry whose child position is -1
		// contributes a single space. For example, codes A, (-1), B build "A, ,B," and the
		// trailing comma is deleted, giving "A, ,B".
		for (FilterPosition mFilterPosition : selectedPosition) {
			if (mFilterPosition.getChildPosition() == -1) {
				sb.append(" ").append(",");
			} else {
				sb.append(mFilterPosition.getCode()).append(",");
			}
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/* 清除所有的marker */
	private void clearMarkers() {
		for (int i = 0; i < markers.size(); i++) {
			// Removes each marker from the map; the markers list itself keeps its references.
			markers.get(i).remove();
		}
		aMap.invalidate();
	}

	/* 隐藏所有的infoWindow */
	private void hideAllInfoWindow() {
		for (int i = 0; i < markers.size(); i++) {
			markers.get(i).hideInfoWindow();
		}
	}

	@Override
	public void onCameraChange(CameraPosition cp) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cp) {
		LatLng currentLatLng = cp.target;
		if (nowLatLng != null) {
			// calculateLineDistance returns metres, so a new load starts only after the camera
			// centre moves more than 2 km from the last load's centre while reloading is enabled.
			// A 1.5 km pan does nothing; a 2.5 km pan loads around the new centre, and later
			// distances are measured from there.
			if (AMapUtils.calculateLineDistance(nowLatLng, currentLatLng) > 2000 && reLoadData) {
				nowLatLng = currentLatLng;
				// Requests still pending for this fragment are cancelled so an older reply cannot
				// redraw markers for the previous centre.
				RequestManager.getInstance().cancelAll(this);
				doLoadNearDrugStores();
			}
		}
	}
}
