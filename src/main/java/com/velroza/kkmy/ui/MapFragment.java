/*
 * Shows merchants near the user as markers on an AMap 2D map and follows the user's own position.
 * A merchant-list request starts from the coordinates passed in the arguments or from one of the
 * first location fixes. Its listener posts the outcome to mHandler, which rebuilds every marker on
 * the thread that owns the handler. Markers are kept in markerMap by merchant id, so setMapParams
 * and setGetOrderMerchantMarker can find and restyle particular merchants. Pushed merchants are
 * highlighted one at a time by a scheduled executor whose task posts CHANGE_MARKER messages, and
 * the handler advances the shared position counter each time.
 */
package com.velroza.kkmy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.velroza.kkmy.ILog;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MerchantListByPointBean;
import com.velroza.kkmy.bean.SendServiceBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.service.DownLoadService;
import com.velroza.kkmy.task.MerchantListByPointTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own location source, location listener, info window adapter and map click and camera
 * listener, so each listener registered in setUpMap calls back into this instance.
 */
@SuppressLint("ValidFragment")
public class MapFragment extends Fragment implements LocationSource, AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
        AMap.OnCameraChangeListener {
    // default zoom level
    private static final int ZOOM_VALUE = 15;
    /**
     * Passed to requestLocationUpdates as the minimum time between fixes, in milliseconds.
     */
    private static final int LOCATION_UPDATE_TIME = 5000;
    /**
     * Passed to requestLocationUpdates as the minimum distance between fixes, in metres.
     */
    private static final int LOCATION_UPDATE_DISTANCE = 100;

    /**
     * The request listener sends these to mHandler, so the UI work runs on the handler's thread
     * rather than the listener's.
     */
    private static final int MSG_GET_MERCHANTLIST_SUCCESS = 0X01;
    private static final int MSG_GET_MERCHANTLIST_FAILED = 0X02;

    private static final int DRUGSTORE_TYPE = 1;
    /**
     * showAllMerchants compares this with the parsed merchant type to choose clinic icons; every
     * other type gets the default icons.
     */
    private static final int CLINIC_TYPE = 2;

    /**
     * ChangeMarkerTask posts these from the executor thread; the handler either highlights the
     * next pushed merchant or stops the executor.
     */
    private static final int CHANGE_MARKER = 0X03;
    private static final int CHANGE_MARKER_FINISH = 0X04;

    private MapView mapView;
    private AMap aMap;

    /**
     * Supplied by the map through activate; fixes are passed to it so the map draws the user's
     * location, and onLocationChanged does nothing while it is null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Non-null only while location updates are running; deactivate nulls it so that activate can
     * start a fresh manager.
     */
    private LocationManagerProxy mAMapLocationManager;

    /**
     * Merchants from the last successful response, or restored from saved state; while it is
     * non-null, location fixes no longer trigger requests.
     */
    private ArrayList<MerchantListByPointBean.Body.Result.Merchants> list;
    private ArrayList<SendServiceBean.Body.Result.Merchants> pushMerchants;

    /**
     * Merchant id to marker, for the markers placed by showAllMerchants; the user's own position
     * marker is never stored here.
     */
    private HashMap<Integer, Marker> markerMap;

    /**
     * Set by the request listener. Together with isGetMerchantsNow, times and list, it decides in
     * onLocationChanged whether a fix starts another request.
     */
    private boolean getMerchantSucess = false;
    /**
     * Counts requests started from location fixes; once it reaches 3, fixes stop requesting.
     */
    private int times = 0;
    /**
     * Set before each request and cleared by the handler, so overlapping fixes do not send
     * duplicate requests.
     */
    private boolean isGetMerchantsNow = false;

    /**
     * Last stored place description; a new one is written to preferences only when it differs.
     */
    private String address = "";
    private KkmyPreferences.Kkmy_Perferences mPreference;
    // whether or not to zoom map to default or is specified by user
    private boolean ZOOM_DEFAULT = false;

    /**
     * Starting point from the arguments; zero in either coordinate means none was given.
     * showAllMerchants also uses it for the own-position marker.
     */
    private Double lat = 0.0d;
    private Double lng = 0.0d;

    // use to hint user
    private MapFragmentListenner listenerFragment;

    /**
     * Arguments may carry "lat" and "lng" as strings; onCreate parses them.
     */
    public static MapFragment getInstance(Bundle bundle) {
        MapFragment fragment = new MapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Implemented by the host activity and called each time a pushed merchant's marker is
     * highlighted.
     */
    public interface MapFragmentListenner {
        public void updateNum();
    }

    /**
     * If the activity does not implement MapFragmentListenner, the cast exception is printed and
     * listenerFragment stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listenerFragment = (MapFragmentListenner) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores both lists before the view exists, so init can redraw them. If "lat" parses but
     * "lng" does not, lat keeps its value and lng stays 0.0, which setUpMap still treats as no
     * starting point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreference = new KkmyPreferences.Kkmy_Perferences(getActivity());
        address = getAddress();
        markerMap = new HashMap<Integer, Marker>();
        if (savedInstanceState != null) {
            pushMerchants = savedInstanceState.getParcelableArrayList("pushMerchants");
            list = savedInstanceState.getParcelableArrayList("merchantList");
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            String latStr = bundle.getString("lat");
            String lngStr = bundle.getString("lng");
            if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
                try {
                    lat = Double.parseDouble(latStr);
                    lng = Double.parseDouble(lngStr);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mapView.onCreate must receive the saved state before init calls getMap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.map_main, container, false);
        this.mapView = (MapView) v.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        init();
        return v;

    }

    /**
     * setUpMap runs only while aMap is null. Redrawing a restored list also restarts the
     * highlighting of pushed merchants.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        if (list != null) {
            showAllMerchants(list);
            showPushMerchants();
        }
    }

    // register listeners, configure map UI and load merchants around the given position
    private void setUpMap() {
        aMap.setOnMarkerClickListener(this);// 监听marker点击
        aMap.setOnInfoWindowClickListener(this);// 监听信息框点击
        aMap.setInfoWindowAdapter(this);// 给地图设置适配器
        aMap.getUiSettings().setCompassEnabled(false);// 指南针
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 定位按钮（隐藏）
        aMap.getUiSettings().setZoomControlsEnabled(false);// zoombutton
        aMap.setMyLocationEnabled(true);// 开启定位事件
        aMap.setOnMapClickListener(this);// 监听地图点击事件
        aMap.setOnCameraChangeListener(this);

        LatLng lastLatLng = new LatLng(lat, lng);
        // For example, arguments "31.2" and "0" leave lng at 0.0 and return here, skipping the
        // camera move and the request.
        if (lastLatLng.latitude == 0 || lastLatLng.longitude == 0) {
            return;
        }
        // Zoom 15 matches ZOOM_VALUE and the value that onCameraChangeFinish treats as default.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 15));
        doMerchantListByPoint(lastLatLng);
    }

    /**
     * mListener is set only in activate, so updates restart here only if the map already activated
     * this source and onPause stopped it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        MobclickAgent.onResume(getActivity());
        if ((mAMapLocationManager == null) && (mListener != null)) {
            activate(mListener);// 开启定位
        }

    }

    /**
     * Clearing ZOOM_DEFAULT after deactivate means the next activate does not animate back to the
     * stored point.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(getActivity());
        deactivate();// 关闭定位
        ZOOM_DEFAULT = false;
    }

    /**
     * The lists are stored under the keys onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        outState.putParcelableArrayList("pushMerchants", pushMerchants);
        outState.putParcelableArrayList("merchantList", list);
    }

    /**
     * Stops any highlight executor so it no longer posts to mHandler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // may not have been started
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
            position = 0;
        }
        mapView.onDestroy();

    }

    /**
     * Reads the "merchants" key. If no markers exist yet, showPushMerchants returns early, and the
     * handler calls it again once the merchant list arrives.
     */
    public void setMapParams(Bundle bundle) {
        pushMerchants = bundle.getParcelableArrayList("merchants");
        showPushMerchants();
    }

    /**
     * Returns the field itself, not a copy.
     */
    public ArrayList<SendServiceBean.Body.Result.Merchants> getPushMerchants() {
        return pushMerchants;
    }

    /**
     * Does nothing for an unknown id. Otherwise it replaces the merchant's marker with an animated
     * one that alternates two icons, with period(5) setting the alternation rate. It then pans to
     * the merchant at ZOOM_VALUE, tilt 0 and bearing 30 over 100 ms.
     */
    public void setGetOrderMerchantMarker(int merchentId) {
        if (markerMap.containsKey(merchentId)) {
            markerMap.get(merchentId).remove();
            ArrayList<BitmapDescriptor> bitmapList = new ArrayList<BitmapDescriptor>();
            bitmapList.add(BitmapDescriptorFactory.fromBitmap(AndroidUtils.drawableToBitmap(getResources().getDrawable(R.drawable.get_order_merchant1))));
            bitmapList.add(BitmapDescriptorFactory.fromBitmap(AndroidUtils.drawableToBitmap(getResources().getDrawable(R.drawable.get_order_merchant2))));
            // Reads the merchant from the old marker, which still holds its object after being
            // removed from the map.
            MerchantListByPointBean.Body.Result.Merchants merchant = (MerchantListByPointBean.Body.Result.Merchants) markerMap
                    .get(merchentId).getObject();
            LatLng latLng = new LatLng(Double.parseDouble(merchant.getMerchantLatitude()), Double.parseDouble(merchant.getMerchantLongitude()));
            final Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
                    .title(merchant.getMerchantName()).icons(bitmapList).draggable(false).period(5));
            marker.setObject(merchant);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, ZOOM_VALUE, 0, 30)),
                    100, null);

        }
    }

    /**
     * These platform LocationListener callbacks are left empty; only the AMapLocation overload
     * below does work.
     */
    @Override
    public void onLocationChanged(Location location) {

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

    private KkmyRequestListener<MerchantListByPointBean> reqGetListListener = new KkmyRequestListener<MerchantListByPointBean>() {
        @Override
        public void onError(MyException e) {

            getMerchantSucess = false;
            // getString needs an attached fragment, hence the isAdded checks before using the
            // generic failure text.
            if (e == null) {
                if (isAdded())
                    mHandler.obtainMessage(MSG_GET_MERCHANTLIST_FAILED, getString(R.string.get_merchantlist_failed))
                            .sendToTarget();
            } else {
                // Codes 1 to 4 pass the exception's own text to the handler; any other code uses
                // the generic string.
                switch (e.getExceptionCode()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    mHandler.obtainMessage(MSG_GET_MERCHANTLIST_FAILED, e.getErrorString()).sendToTarget();
                    break;
                default:
                    if (isAdded())
                        mHandler.obtainMessage(MSG_GET_MERCHANTLIST_FAILED, getString(R.string.get_merchantlist_failed))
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
                // String.valueOf makes the comparison work whatever type getCode returns. Any
                // other code sends the body's message as a failure.
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_GET_MERCHANTLIST_SUCCESS, bean).sendToTarget();
                    getMerchantSucess = true;
                } else {
                    mHandler.obtainMessage(MSG_GET_MERCHANTLIST_FAILED, bean.getBody().getMessage()).sendToTarget();
                    getMerchantSucess = false;
                }
            } catch (Exception e) {
                // Covers a null body or code, which would otherwise throw out of the listener.
                getMerchantSucess = false;
                if (isAdded()) {
                    mHandler.obtainMessage(MSG_GET_MERCHANTLIST_FAILED, getString(R.string.get_merchantlist_failed))
                            .sendToTarget();
                }
            }
        }

    };

    /**
     * isGetMerchantsNow is cleared only by the handler, when the success or failure message
     * arrives.
     */
    private void doMerchantListByPoint(LatLng latLng) {// 查询附近医药,诊所列表

        isGetMerchantsNow = true;
        MerchantListByPointTask task = new MerchantListByPointTask();

        // 增加入参
        KkmyParameters params = new KkmyParameters();
        params.add("myLongitude", String.valueOf(latLng.longitude));
        params.add("myLatitude", String.valueOf(latLng.latitude));

        task.request(getActivity(), KkmyServerConstant.getMerchantListByPointURL(), "JSON", params,
                reqGetListListener);
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the fragment, so marker
     * changes happen there and not on the request or executor threads.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            Object obj = msg.obj;
            switch (msg.what) {
            // A failure only clears the in-progress flag, so a later location fix may retry while
            // times stays below 3.
            case MSG_GET_MERCHANTLIST_FAILED: {
                isGetMerchantsNow = false;
                break;
            }
            case MSG_GET_MERCHANTLIST_SUCCESS: {
                if (isAdded()) {
                    Toast.makeText(MapFragment.this.getActivity(), R.string.get_merchantlist_success, Toast.LENGTH_SHORT)
                            .show();
                }
                MerchantListByPointBean bean = (MerchantListByPointBean) obj;
                StringBuffer buffer = new StringBuffer();
                try {
                    // Replaces list before drawing, so onSaveInstanceState and a later init see
                    // the newest merchants.
                    list = bean.getBody().getResult().getMerchants();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

                // showAllMerchants must come first, because showPushMerchants returns early while
                // markerMap is empty.
                showAllMerchants(list);
                showPushMerchants();
                isGetMerchantsNow = false;
                break;
            }
            case CHANGE_MARKER: {
                // Highlights the current index, then advances it; ChangeMarkerTask reads position
                // on the next run.
                changeMarkerIcon(position);
                position++;
                break;
            }
            case CHANGE_MARKER_FINISH: {
                // The task reports that position has passed the end of pushMerchants.
                if (executorService != null && !executorService.isShutdown()) {
                    executorService.shutdown();
                    position = 0;
                }
                break;
            }
            }

        }

    };

    /**
     * Each fix is passed to the map, may store the region and address, recenters the camera and,
     * under the conditions below, starts a merchant request.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (mListener != null) {
            mListener.onLocationChanged(aLocation);// response for
                                                   // positioning
            ILog.LogD(getClass(), "adCode = " + aLocation.getAdCode());
            ILog.LogD(getClass(), "cityCode = " + aLocation.getCityCode());
            ILog.LogD(getClass(), "city = " + aLocation.getCity());
            ILog.LogD(getClass(), "district = " + aLocation.getDistrict());
            // The flag is shared across the app and cleared here, so the region code is stored and
            // the download service started only once.
            if (MyApplication.isInitBanner) {
                KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(getActivity());
                sp.setRegionCode(getActivity(), aLocation.getAdCode());
                MyApplication.isInitBanner = false;
                Intent intent = new Intent(getActivity(), DownLoadService.class);
                intent.putExtra("intentFlag", 1);
                intent.putExtra("adCode", aLocation.getAdCode());
                getActivity().startService(intent);
            }
            // The place description comes from the fix's "desc" extra and is saved only when
            // non-empty and changed.
            Bundle locBundle = aLocation.getExtras();
            if (locBundle != null) {
                String desc = locBundle.getString("desc");
                if (!TextUtils.isEmpty(desc) && !address.equals(desc)) {
                    setAddress(desc);
                    this.address = desc;
                }
            }

            LatLng nowLatLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());

            // setup our location drawables
            MyLocationStyle myLocationStyle = new MyLocationStyle();

            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(AndroidUtils
                    .drawableToBitmap(getResources().getDrawable(R.drawable.position_own))));
            // Alpha 0 makes the accuracy circle's stroke and fill invisible, so only the
            // position_own icon shows.
            myLocationStyle.strokeColor(Color.argb(0, 255, 255, 255));
            myLocationStyle.radiusFillColor(Color.argb(0, 255, 255, 255));
            myLocationStyle.strokeWidth(5);
            aMap.setMyLocationStyle(myLocationStyle);

            // Every fix recenters at zoom 15, replacing any pan the user made since the last fix.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nowLatLng, 15));

            // For example, if three requests fail while list stays null, times reaches 3 and later
            // fixes only move the camera.
            if (!isGetMerchantsNow && !getMerchantSucess && times < 3 && list == null) {

                doMerchantListByPoint(nowLatLng);
                times++;
                // Saved so activate can return to this point later through getLatLng.
                setLatLng(aLocation.getLatitude(), aLocation.getLongitude());

            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map calls this when my-location is enabled; keeping the listener lets onResume
        // restart updates after onPause.
        mListener = listener;

        // set default on start
        if (ZOOM_DEFAULT) {

            // shared prefernces
            LatLng lastLatLng = getLatLng();
            // A stored zero coordinate skips the animation, but ZOOM_DEFAULT is still cleared.
            if (lastLatLng.latitude == 0 || lastLatLng.longitude == 0) {
            } else
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lastLatLng, ZOOM_VALUE, 0,
                        30)), 100, null);
            ZOOM_DEFAULT = false;
        }
        // Only one manager runs at a time; a second activate keeps the existing updates.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
            mAMapLocationManager.requestLocationUpdates("lbs",
                    LOCATION_UPDATE_TIME, LOCATION_UPDATE_DISTANCE, this);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Updates are removed before the manager is destroyed; nulling it lets activate or
        // onResume create a new one.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    /**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view) {
        // A marker without a title gets empty text instead of whatever the layout holds.
        String title = marker.getTitle();

        TextView titleUi = ((TextView) view.findViewById(R.id.merchant_name_tv));
        if (title != null) {
            titleUi.setTextSize(15);
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }

    }

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        // Builds the same view as getInfoWindow, so both paths look identical.
        View infoContent = getActivity().getLayoutInflater().inflate(R.layout.custom_info_contents, null);

        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        View infoContent = getActivity().getLayoutInflater().inflate(R.layout.custom_info_contents, null);

        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false leaves the map's default click handling in place, which shows the info
        // window built above.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Markers with no merchant object attached, such as the own-position marker, are ignored.
        MerchantListByPointBean.Body.Result.Merchants mechant = (MerchantListByPointBean.Body.Result.Merchants) marker
                .getObject();
        if (mechant == null)
            return;
        String tel = mechant.getMerchantMobile();
        ILog.LogD(MapFragment.class, "marker telephone = " + tel);
        if (TextUtils.isEmpty(tel)) {
            if (isAdded())
                Toast.makeText(getActivity(), R.string.tel_num_null, Toast.LENGTH_SHORT).show();
        } else {
            // ACTION_CALL starts the call directly; for one channel value in the app metadata,
            // ACTION_DIAL opens the dialer with the number instead.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
            if ("xiaomi".equals(AndroidUtils.getApplicationMetaData(getActivity(), "UMENG_CHANNEL"))) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));// xiaomi
                                                                                 // need
            }
            startActivity(intent);
        }
    }

    @Override
    public void onMapClick(LatLng latlng) {
        // Tapping the map closes any open info window on the merchant markers.
        if (markerMap != null && markerMap.size() > 0) {
            Set<Map.Entry<Integer, Marker>> markerSet = markerMap.entrySet();
            Iterator<Map.Entry<Integer, Marker>> entry = markerSet.iterator();
            while (entry.hasNext()) {
                Map.Entry<Integer, Marker> enty = entry.next();
                Marker marker = enty.getValue();
                if (marker != null) {
                    marker.hideInfoWindow();
                }
            }
        }
    }

    private void setLatLng(double lat, double lng) {
        mPreference.saveLatlng(getActivity(), String.valueOf(lat), String.valueOf(lng));
    }

    private LatLng getLatLng() {

        // parseDouble throws if a stored coordinate is not numeric, and activate calls this
        // without catching.
        double lat = Double.parseDouble(mPreference.getPerferenceLat());
        double lng = Double.parseDouble(mPreference.getPerferenceLng());
        return new LatLng(lat, lng);
    }

    private void setAddress(String address) {
        mPreference.saveAddress(getActivity(), address);

    }

    private String getAddress() {
        return mPreference.getPerferenceAddress();
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    /**
     * For example, if the user zooms to 17, the flag is set, and the next activate animates to the
     * stored point at ZOOM_VALUE and clears it.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPostion) {
        if (cameraPostion.zoom != 15) {
            ZOOM_DEFAULT = true;
        }
    }

    /**
     * Index into pushMerchants. The executor thread reads it while the handler thread increments
     * it and showPushMerchants and onDestroy reset it.
     */
    private int position = 0;
    private ScheduledExecutorService executorService;

    /**
     * Needs both pushed merchants and placed markers. The task first runs after 200 ms, then 200
     * ms after each run ends.
     */
    private void showPushMerchants() {
        if (pushMerchants == null || pushMerchants.size() == 0)
            return;
        if (markerMap.size() == 0)
            return;
        // Any previous executor is stopped before a new one is created, so only one advances the
        // position counter.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        position = 0;
        executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.scheduleWithFixedDelay(new ChangeMarkerTask(), 200, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Highlights the marker of the pushed merchant at the given index.
     * 
     * @param position
     */
    private void changeMarkerIcon(int position) {

        // Every pushed merchant gets the same highlight icon.
        int pharmacyResourceID = R.drawable.position05;
        try {
            // A non-numeric id or an out-of-range position is caught and printed, and the
            // highlight skips that index.
            int merchantId = Integer.parseInt(pushMerchants.get(position).getMerchantId());
            if (markerMap.containsKey(merchantId)) {
                markerMap.get(merchantId).setIcon(
                        BitmapDescriptorFactory.fromBitmap(AndroidUtils.drawableToBitmap(getResources().getDrawable(
                                pharmacyResourceID))));
                aMap.postInvalidate();// refresh
                // Called only when the merchant has a marker, so the activity is told once per
                // highlighted marker.
                listenerFragment.updateNum();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除所有商家标记并重新添加
     */
    private void showAllMerchants(ArrayList<MerchantListByPointBean.Body.Result.Merchants> list) {
        // An empty or null list leaves the current markers unchanged.
        if (list == null || list.size() == 0) {
            return;
        }
        // Removes every existing merchant marker from the map before rebuilding.
        Set<Map.Entry<Integer, Marker>> markerSet = markerMap.entrySet();
        Iterator<Map.Entry<Integer, Marker>> entry = markerSet.iterator();
        while (entry.hasNext()) {
            Map.Entry<Integer, Marker> enty = entry.next();
            Marker marker = enty.getValue();
            if (marker != null) {
                marker.remove();
            }
        }

        markerMap.clear();

        try {
            for (MerchantListByPointBean.Body.Result.Merchants mechant : list) {
                LatLng latLng = new LatLng(Double.parseDouble(mechant.getMerchantLatitude()),
                        Double.parseDouble(mechant.getMerchantLongitude()));

                // Default drugstore icon; clinic type 2 switches to position03.
                int pharmacyResourceID = R.drawable.position01;

                if (CLINIC_TYPE == Integer.parseInt(mechant.getMerchantType())) {

                    pharmacyResourceID = R.drawable.position03;

                }

                String merchantAttrs = mechant.getMerchantAttrs();
                // An attribute "3" upgrades the icon: "1,3" with type "1" gives position02, and
                // with type "2" gives position04.
                if (!TextUtils.isEmpty(merchantAttrs) && merchantAttrs != "") {
                    String[] attrsArray = merchantAttrs.split(",");
                    for (int i = 0; i < attrsArray.length; i++) {

                        if ("3".equals(attrsArray[i])) {
                            pharmacyResourceID = R.drawable.position02;
                            if (CLINIC_TYPE == Integer.parseInt(mechant.getMerchantType())) {
                                pharmacyResourceID = R.drawable.position04;
                            }
                        }
                    }
                }

                Marker marker = aMap.addMarker((new MarkerOptions()).position(latLng)
                        .title(mechant.getMerchantName()).icon(BitmapDescriptorFactory.fromBitmap(AndroidUtils.drawableToBitmap(getResources().getDrawable(pharmacyResourceID)))).
						draggable(false));
                // The attached merchant is what onInfoWindowClick and setGetOrderMerchantMarker
                // read back.
                marker.setObject(mechant);
                // A repeated id overwrites the entry, leaving the earlier marker on the map but
                // outside markerMap.
                markerMap.put(Integer.parseInt(mechant.getMerchantId()), marker);
            }
            // add my position own
            aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(
                    BitmapDescriptorFactory.fromBitmap(AndroidUtils.drawableToBitmap(getResources().getDrawable(
                            R.drawable.position_own)))).draggable(false));
        } catch (Exception e) {
            // A parse failure stops the loop, keeping the markers already added, and skips the
            // own-position marker.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor thread and only posts messages; the handler does all marker changes.
     */
    private class ChangeMarkerTask implements Runnable {
        @Override
        public void run() {
            // Reads the current pushMerchants size on each run, so setMapParams replacing the list
            // changes where the loop ends.
            if (position < pushMerchants.size()) {
                mHandler.obtainMessage(CHANGE_MARKER).sendToTarget();
            } else {
                mHandler.obtainMessage(CHANGE_MARKER_FINISH).sendToTarget();
            }
        }

    }

}
