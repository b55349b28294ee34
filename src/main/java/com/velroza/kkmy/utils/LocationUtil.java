/*
 * Turns an AMap location fix into an AddressBean and stores it in AddressPreference under the
 * "location_" key. The district adCode from the fix is resolved through DBManager to its parent
 * city row, and that row's parent gives the province. The stored bean therefore carries city and
 * province codes from the local table alongside the names and coordinates from the fix.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.velroza.kkmy.bean.AddrItem;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.db.DBManager;
import com.velroza.kkmy.preferences.AddressPreference;

public class LocationUtil {
    public static void saveLocationInfo(Context mContext,AMapLocation location) {

        DBManager dbManager = new DBManager(mContext);
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        String adCode = location.getAdCode();
        String districtName = location.getDistrict();
        String cityName = location.getCity();
        String provinceName = location.getProvince();

        // The lookups have no null check on cityAddr or provinceAddr, so this chain relies on the
        // adCode existing in the local address table.
        int cityId = dbManager.getParentId(adCode);
        AddrItem cityAddr = dbManager.getAddrItem(cityId);
        AddrItem provinceAddr = dbManager.getAddrItem(cityAddr.getParentId());
        String provinceCode = String.valueOf(provinceAddr.getAddrCode());
        String cityCode = String.valueOf(cityAddr.getAddrCode());

        String addr = location.getAddress();
        AddressBean bean = new AddressBean(0, adCode, districtName, cityCode, cityName, provinceCode, provinceName,
                latitude, longitude, null, null, null, null, addr);

        AddressPreference addressPreference = new AddressPreference(mContext);
        addressPreference.setAddress("location_", bean);

        LogUtil.d("com.velroza.kkmy", "定位成功："+ location.toStr());
    }
}
