/*
 * Callback contract for a location lookup: start, key-value result, error text or timeout.
 */
package com.velroza.kkmy.utils;

import java.util.Map;

public interface MyLocationListener {
    public void onLocatingStart();
    public void onLocationResult(Map<String, String> result);
    public void onError(String error);
    public void onTimeOut();
}
