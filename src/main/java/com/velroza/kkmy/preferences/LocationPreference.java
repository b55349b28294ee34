/*
 * Keeps two sets of location data in one preference file. The "location" keys hold the city or
 * area the user has chosen, and the "physical" keys hold where the device was actually located.
 * Setters that take several values write them together in one write call; single-value setters use
 * saveString or saveBoolean.
 */
package com.velroza.kkmy.preferences;

import android.content.ContentValues;
import android.content.Context;

/**
 * 定位信息：选择的城市/区域（location）与实际定位到的城市（physical）分开保存
 */
public class LocationPreference extends BasePreferences {

    /**
     * The file and key names are persisted, so changing them loses previously saved locations.
     */
    private static final String PERFERENCE_NAME = "location_preference";
    private static final String LAT = "location_lat";
    private static final String LON = "location_lon";
    private static final String CITY = "location_city";
    private static final String ZONE = "location_zone";
    private static final String CITY_CODE = "location_city_code";
    private static final String AREA_CODE = "location_area_code";
    private static final String PROVINCE_CODE = "location_province_code";
    private static final String PHYSICAL_CITY = "physical_city";
    private static final String PHYSICAL_CITY_CODE = "physical_city_code";
    private static final String PHYSICAL_AREA_CODE = "physical_area_code";
    private static final String PHYSICAL_PROVINCE_CODE = "physical_province_code";
    /**
     * Records whether the first location fix has been handled. It defaults to true until
     * setIsFirstLocate(false) is called.
     */
    private static final String FIRST_LOCATE = "first_locate";

    public LocationPreference(Context context) {
        super(context, PERFERENCE_NAME);
    }

    /**
     * Latitude and longitude are stored as strings exactly as given, with no parsing. Callers must
     * convert them to numbers themselves.
     */
    public void setLocationLatLon(String lat, String lon) {
        ContentValues values = new ContentValues();
        values.put(LAT, lat);
        values.put(LON, lon);
        write(values);
    }

    public String getLocationLat() {
        return getString(LAT);
    }

    public String getLocationLon() {
        return getString(LON);
    }

    /**
     * City and zone name are saved together so the two never come from different updates.
     */
    public void setLocationCity(String city, String zoneName) {
        ContentValues values = new ContentValues();
        values.put(CITY, city);
        values.put(ZONE, zoneName);
        write(values);
    }

    public String getLocationCity() {
        return getString(CITY);
    }

    /**
     * The chosen city code is written on its own. It can fall out of step with the city name,
     * which setLocationCity saves separately.
     */
    public void setLocationCityCode(String cityCode) {
        saveString(CITY_CODE, cityCode);
    }

    public String getLocationCityCode() {
        return getString(CITY_CODE);
    }

    public void setLocationAreaCode(String areaCode) {
        saveString(AREA_CODE, areaCode);
    }

    public String getLocationAreaCode() {
        return getString(AREA_CODE);
    }

    public void setLocationProvinceCode(String provinceCode) {
        saveString(PROVINCE_CODE, provinceCode);
    }

    /**
     * Writes all four physical-location values in one write, replacing the previous physical
     * location as a whole. The chosen location keys are not touched.
     */
    public void setPhysicalLocationCity(String city, String cityCode, String areaCode, String provinceCode) {
        ContentValues values = new ContentValues();
        values.put(PHYSICAL_CITY, city);
        values.put(PHYSICAL_CITY_CODE, cityCode);
        values.put(PHYSICAL_AREA_CODE, areaCode);
        values.put(PHYSICAL_PROVINCE_CODE, provinceCode);
        write(values);
    }

    public String getPhysicalLocationCity() {
        return getString(PHYSICAL_CITY);
    }

    public String getPhysicalLocationCityCode() {
        return getString(PHYSICAL_CITY_CODE);
    }

    public String getPhysicalLocationAreaCode() {
        return getString(PHYSICAL_AREA_CODE);
    }

    public String getPhysicalLocationProviceCode() {
        return getString(PHYSICAL_PROVINCE_CODE);
    }

    public void setIsFirstLocate(boolean first) {
        saveBoolean(FIRST_LOCATE, first);
    }

    /** 未保存过时为true */
    public boolean getIsFirstLocate() {
        return getBoolean(FIRST_LOCATE, true);
    }
}
