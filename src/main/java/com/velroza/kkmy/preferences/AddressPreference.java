package com.velroza.kkmy.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.velroza.kkmy.bean.AddressBean;

/**
 * 地址信息，按前缀分组保存：location_（定位地址）、shopping_（购物地址）、default_（默认收货地址）
 */
public class AddressPreference extends BasePreferences {

    /**
     * Each address is stored as flat keys made of a prefix plus a field name, such as
     * "shopping_cityCode".
     */
    private static final String PERFERENCE_NAME = "address_preference";
    private static final String LOCATION = "location_";
    private static final String SHOPPING = "shopping_";
    /**
     * The order must match vals in setAddress; the two arrays are paired by index.
     */
    private static final String[] KEYS = {"adCode", "adName", "cityCode", "cityName", "provinceCode",
            "provinceName", "lat", "lon", "title", "snippet", "name", "phone", "address"};
    private static final String ID = "id";

    public AddressPreference(Context context) {
        super(context, PERFERENCE_NAME);
    }

    /**
     * Writes the id and all thirteen fields in one write. Null text fields are stored as "", and
     * lat/lon are stored as the text of the double, for example "39.928353". A null bean is
     * ignored and changes nothing.
     */
    public void setAddress(String prefix, AddressBean bean) {
        if (bean == null) {
            return;
        }
        String[] vals = {bean.getAdCode(), bean.getAdName(), bean.getCityCode(), bean.getCityName(),
                bean.getProvinceCode(), bean.getProvinceName(), String.valueOf(bean.getLat()),
                String.valueOf(bean.getLon()), bean.getTitle(), bean.getSnippet(), bean.getName(),
                bean.getPhone(), bean.getAddress()};
        ContentValues values = new ContentValues();
        values.put(prefix + ID, bean.getId());
        for (int i = 0; i < KEYS.length; i++) {
            values.put(prefix + KEYS[i], vals[i] == null ? "" : vals[i]);
        }
        write(values);
    }

    /** 未保存时返回各字段为空的地址 */
    public AddressBean getAddress(String prefix) {
        // Rebuilds the bean field by field from the same prefixed keys. lat and lon go through
        // getDouble, so text that cannot be parsed becomes 0.
        return new AddressBean(getInt(prefix + ID), getString(prefix + "adCode"), getString(prefix + "adName"),
                getString(prefix + "cityCode"), getString(prefix + "cityName"), getString(prefix + "provinceCode"),
                getString(prefix + "provinceName"), getDouble(prefix + "lat"), getDouble(prefix + "lon"),
                getString(prefix + "title"), getString(prefix + "snippet"), getString(prefix + "name"),
                getString(prefix + "phone"), getString(prefix + "address"));
    }

    public boolean existsAddress(String prefix) {
        // An address counts as present only when its cityCode is non-empty. A saved bean with no
        // cityCode therefore reads as absent.
        return !TextUtils.isEmpty(getString(prefix + "cityCode"));
    }

    public int getAddressId(String prefix) {
        return getInt(prefix + ID);
    }

    /**
     * Always reads the shopping_ prefix, while getLocationLatLon reads location_.
     */
    public LatLonPoint getAddressLatLon() {
        return new LatLonPoint(getDouble(SHOPPING + "lat"), getDouble(SHOPPING + "lon"));
    }

    public LatLonPoint getLocationLatLon() {
        return new LatLonPoint(getDouble(LOCATION + "lat"), getDouble(LOCATION + "lon"));
    }

    public String getLocationCityCode() {
        return getString(LOCATION + "cityCode");
    }

    /** 清除某一前缀下的地址 */
    public void relsetInfo(String prefix) {
        // Removes the id and every field key under the prefix in one editor, and commit applies it
        // synchronously. Afterwards existsAddress(prefix) is false.
        android.content.SharedPreferences.Editor editor = preferenses.edit().remove(prefix + ID);
        for (String key : KEYS) {
            editor.remove(prefix + key);
        }
        editor.commit();
    }

    /** 购物地址恢复为定位地址，没有定位地址时清除 */
    public void resetShoppingAddress() {
        if (existsAddress(LOCATION)) {
            // Copies every field of the located address, including its id, over the shopping
            // address.
            setAddress(SHOPPING, getAddress(LOCATION));
        } else {
            relsetInfo(SHOPPING);
        }
    }

    /** 既无定位也无购物地址时使用的默认购物地址（北京市东城区） */
    public void setDefaultAddress() {
        // Only the region codes, names and coordinates are given. The id is 0 and the text fields
        // become "" through setAddress.
        setAddress(SHOPPING, new AddressBean(0, "110101", "东城区", "110100", "北京市", "110000", "北京市",
                39.928353, 116.416357, null, null, null, null, null));
    }

    private double getDouble(String key) {
        try {
            // Any NumberFormatException maps to 0, so a missing coordinate reads as 0.0.
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
