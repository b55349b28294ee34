/*
 * Stores two JSON strings the caller builds, search history and recently browsed cities, under
 * fixed keys. The strings are stored unchanged and not checked.
 */
package com.velroza.kkmy.preferences;

import android.content.Context;

/**
 * 搜索历史与最近浏览城市（均为调用方生成的JSON串）
 */
public class SearchPreference extends BasePreferences {

    private static final String PERFERENCE_NAME = "search_preference";
    private static final String LAST_SEARCH = "last_search";
    private static final String LAST_BROSWER_CITY = "last_broswer_city";

    public SearchPreference(Context context) {
        super(context, PERFERENCE_NAME);
    }

    /**
     * Replaces the whole history with the given string; nothing is merged.
     */
    public void saveLastSearch(String json) {
        saveString(LAST_SEARCH, json);
    }

    public String getLastSearch() {
        return getString(LAST_SEARCH);
    }

    /**
     * Removes only the search history and keeps the browsed-city list. commit writes the change
     * synchronously.
     */
    public void clearLastSearch() {
        preferenses.edit().remove(LAST_SEARCH).commit();
    }

    public void saveLastBroswerCity(String json) {
        saveString(LAST_BROSWER_CITY, json);
    }

    public String getLastBroswerCity() {
        return getString(LAST_BROSWER_CITY);
    }
}
