/*
 * Wraps request parameters in the JSON envelope the server expects, for both GET and POST.
 * generaterHead builds an object with a top-level "mac" field and a "head" object holding device
 * and app details. The caller then adds a "body", built from the parameter map, or an empty object
 * when the map is null or empty. For GET the whole envelope is URL-encoded and appended after
 * "?dataJson="; for POST it is returned unencoded as the only value in a "dataJson" map.
 */
package com.velroza.kkmy.utils;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetworkUtil {
    
    private static final String TAG = NetworkUtil.class.getSimpleName();
    
    private static final String GET_ENCODE = "UTF-8";

    private NetworkUtil(){}
    /**
     * 获取链接地址，分析参数，组装
     */
    public static String getRequestUrl(Context context,String url, Map<String, Object> params) {
        // String.valueOf turns a null url into the text "null" instead of throwing. The query
        // follows url directly, so url must not already carry a query of its own.
        String result = new StringBuilder(String.valueOf(url)).
                append(generaterGetRequestParams(context,params)).toString();
        return result;
    }

    /**
     * 对Get 请求进行url encode，返回string
     */
    private static String generaterGetRequestParams(Context context,Map<String, Object> params) {
        // If encoding fails, the catch leaves just "?dataJson=" with no value. Every Java platform
        // must support UTF-8, so this path is not expected to run.
        String result = "?dataJson=";
        try {

            JSONObject pJo = generaterHead(context);
            if (null != params && !params.isEmpty()) {
                JSONObject bJo = generaterBody(params);
                pJo.put("body", bJo);
            } else {
                JSONObject bJo = new JSONObject();
                pJo.put("body", bJo);
            }
            result = new StringBuilder(result).append(URLEncoder.encode(pJo.toString(), GET_ENCODE)).toString();

        } catch (UnsupportedEncodingException e) {
            LogUtil.d(TAG, "编码格式异常：" + e.getMessage());
        }
        return result;
    }
    
    /**
     * 创建post 请求的参数
     */
    public static Map<String, String> generaterPostRequestParams(Context context,Map<String, Object> params) {
        JSONObject pJo = generaterHead(context);
        
        if (null != params && !params.isEmpty()) {
            JSONObject bJo = generaterBody(params);
            pJo.put("body", bJo);
        } else {
            JSONObject bJo = new JSONObject();
            pJo.put("body", bJo);
        }
        
        String dataJson = pJo.toString();
        // The map has exactly one entry, dataJson, which holds the raw JSON text.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("dataJson", dataJson);
        LogUtil.d(TAG, "requestParams : " + requestParams);
        return requestParams;
    }
    
    /**
     * A new envelope is built on every call, so one request's body never carries into another. The
     * fixed head values are identical on every request.
     */
    private static JSONObject generaterHead(Context context) {
        JSONObject pJo = new JSONObject();
        pJo.put("mac", "45465768wrewrw");
        
        JSONObject hJo = new JSONObject();
        hJo.put("serialNumber", "120319181305000011");
        hJo.put("method", "142005");
        hJo.put("version", "1");
        hJo.put("terminalstate", "0");
        // The IMEI, version code and channel are read through the context each time the header is
        // built.
        hJo.put("imei", AndroidUtils.getImei(context));
        hJo.put("sysVersion", Build.VERSION.RELEASE);
        hJo.put("appType", "1");
        hJo.put("appVersion", AndroidUtils.getVersionCode(context));
        hJo.put("appSys", "2");
        hJo.put("channel", ChannelUtil.getChannel(context));
        pJo.put("head", hJo);

        return pJo;
    }
    
    private static JSONObject generaterBody(Map<String, Object> params) {
        JSONObject bJo = new JSONObject(params);
        return bJo;
    }

}
