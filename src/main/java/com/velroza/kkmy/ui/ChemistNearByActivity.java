package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 药店位置：在地图上标出传入的药店（名称、电话），可同时标出我的位置；可进店时点击信息窗进入药店
 */
public class ChemistNearByActivity extends BaseActivity implements View.OnClickListener, AMap.OnInfoWindowClickListener {

    private static final int ZOOM_VALUE = 15;

    private ArrayList<OrderBean.Body.Result> shops;
    private boolean showMyLocation;
    private boolean canIntoShop;
    private Bundle savedState;
    private MapView mapView;

    public static void startAction(Context context, ArrayList<OrderBean.Body.Result> shops, boolean showMyLocation) {
        startAction(context, shops, showMyLocation, false);
    }

    public static void startAction(Context context, ArrayList<OrderBean.Body.Result> shops, boolean showMyLocation,
            boolean canIntoShop) {
        Intent intent = new Intent(context, ChemistNearByActivity.class);
        intent.putExtra("shops", shops);
        intent.putExtra("showMyLocation", showMyLocation);
        intent.putExtra("canIntoShop", canIntoShop);
        context.startActivity(intent);
    }

    @Override
    protected void getSaveState(Bundle savedInstanceState) {
        savedState = savedInstanceState;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        shops = (ArrayList<OrderBean.Body.Result>) getIntent().getSerializableExtra("shops");
        showMyLocation = getIntent().getBooleanExtra("showMyLocation", false);
        canIntoShop = getIntent().getBooleanExtra("canIntoShop", false);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chemist_nearby);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedState);
    }

    @Override
    protected void setAttribute() {
        AMap aMap = mapView.getMap();
        aMap.setOnInfoWindowClickListener(this);
        Marker first = null;
        if (shops != null) {
            for (OrderBean.Body.Result shop : shops) {
                if (shop == null) {
                    continue;
                }
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(shop.getMerchantLatitude(), shop.getMerchantLongitude()))
                        .title(shop.getMerchantName()).snippet(shop.getMerchantTel()));
                marker.setObject(shop);
                if (first == null) {
                    first = marker;
                    ((TextView) findViewById(R.id.title_tv)).setText(shop.getMerchantName());
                }
            }
        }
        if (showMyLocation) {
            LocationPreference locationPf = new LocationPreference(this);
            try {
                aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.location_cion))
                        .position(new LatLng(Double.parseDouble(locationPf.getLocationLat()),
                                Double.parseDouble(locationPf.getLocationLon()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (first != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(first.getPosition(), ZOOM_VALUE));
            first.showInfoWindow();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Object shop = marker.getObject();
        if (canIntoShop && shop instanceof OrderBean.Body.Result) {
            DrugShopInfoActivity.intoActivity(this, String.valueOf(((OrderBean.Body.Result) shop).getMerchantId()));
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
