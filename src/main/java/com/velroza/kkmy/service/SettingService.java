/*
 * Downloads the logged-in user's settings from the server into Setting_Perferences, or uploads the
 * locally stored settings, depending on the integer "flag" extra on the start intent.
 * onStartCommand passes the intent to getOrUpload, which builds a POST FastJsonRequest and queues
 * it on the shared RequestManager. Every response and error callback stops the service. Both paths
 * reuse the one params map created in onCreate. Success is recognised only by the body code
 * "000000", and the outcome is recorded as a boolean flag in the preferences.
 */
package com.velroza.kkmy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.UserSettingBean;
import com.velroza.kkmy.preferences.Setting_Perferences;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取已设置信息,上传设置
 */
public class SettingService extends Service {

    /**
     * Values expected in the "flag" intent extra; any other value, including the -1 default when
     * the extra is missing, makes getOrUpload do nothing.
     */
    public static final int GET_SETTING_INFO = 0;
    public static final int UPLOAD_SETTING_INFO = 1;
    /**
     * Built once in onCreate and cleared at the start of each request, so its contents always
     * belong to the most recently built request.
     */
    private Map<String, Object> params;
    private Setting_Perferences sp;
    @Override
    public void onCreate() {
        super.onCreate();
        params = new HashMap<>();
        sp = new Setting_Perferences(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getOrUpload(intent);
        // START_NOT_STICKY means the system does not recreate the service after the process is
        // killed, so an interrupted fetch or upload is dropped.
        return START_NOT_STICKY;
    }

    private void getOrUpload(Intent intent) {
        if(intent != null){
            int flag = intent.getIntExtra("flag", -1);
            switch (flag){
                case GET_SETTING_INFO:
                    getSettingInfo();
                    break;
                case UPLOAD_SETTING_INFO:
                    uploadSetting();
                    break;
            }
        }
    }

    /**
     * 获取设置信息
     */
    private void getSettingInfo() {
        params.clear();
        params.put("userId", AndroidUtils.getLoginUserID(this));
        FastJsonRequest<UserSettingBean> mFastJsonRequest = new FastJsonRequest<UserSettingBean>(
                Request.Method.POST,
                HttpUrlConstant.getPostUrl(this, "/user/getUserSetting.do"),
                UserSettingBean.class,
                new Response.Listener<UserSettingBean>() {
                        @Override
                        public void onResponse(UserSettingBean response) {
                            // A missing response or body is treated as a failed fetch.
                            String code = (response != null && response.getBody() != null)
                                    ? response.getBody().getCode() : null;
                            // Only the exact code "000000" counts as success, and saveSettingInfo
                            // then marks success only if the body also carries a result.
                            if("000000".equals(code)){
                                saveSettingInfo(response);
                            } else {
                                // Records the failed fetch in the preferences; the stored setting
                                // values are left as they were.
                                sp.saveSettingSuccess(SettingService.this, false);
                            }
                            // Stopping here, after the preferences are written, ends the service
                            // for this request; network failures reach getErrorListener instead.
                            stopSelf();
                        }
                    },getErrorListener());
        // NetworkUtil turns the object map into the String map that the request posts.
        mFastJsonRequest.setParams(NetworkUtil.generaterPostRequestParams(this, params));
        RequestManager.getInstance().addRequest(mFastJsonRequest, "getUserSettings");
    }

    /**
     * 上传设置
     */
    private void uploadSetting() {
        params.clear();
        params.put("userId", AndroidUtils.getLoginUserID(this));
        // Each stored boolean is sent as "y" or "n" through isY; for example, a true Wi-Fi image
        // preference is posted as wifiShowImage=y.
        params.put("wifiShowImage", isY(sp.getPerferenceIswifi()));
        params.put("replyRemind", isY(sp.getPerferenceMessage()));
        params.put("activityRemind", isY(sp.getPerferenceiAvtivity()));
        params.put("restNoRemind", isY(sp.getPerferenceRest()));
        // Logs a URL with the parameters attached, built by getUrl, while the request below uses
        // getPostUrl and posts the parameters separately.
        LogUtil.d("com.velroza.kkmy",
                "设置信息："+HttpUrlConstant.getUrl(this,"/user/saveUserSetting.do", params));
        FastJsonRequest<DefaultBean> mFastJsonRequest = new FastJsonRequest<DefaultBean>(
                Request.Method.POST,
                HttpUrlConstant.getPostUrl(this, "/user/saveUserSetting.do"),
                DefaultBean.class,
                new Response.Listener<DefaultBean>() {

                    @Override
                    public void onResponse(DefaultBean response) {
                        // A null response, a null body or any code other than "000000" records the
                        // upload as not done.
                        if(response != null && response.getBody() != null
                                && "000000".equals(response.getBody().getCode())) {
                            sp.saveSettingUpload(SettingService.this, true);
                        } else {
                            sp.saveSettingUpload(SettingService.this, false);
                        }
                        stopSelf();
                    }
                },
                getErrorListener());
        mFastJsonRequest.setParams(NetworkUtil.generaterPostRequestParams(this, params));
        RequestManager.getInstance().addRequest(mFastJsonRequest, "saveUserSettings");
    }


    /**
     * Used by both requests: on any Volley error the service only stops itself and writes neither
     * the success flag nor the upload flag.
     */
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                stopSelf();
            }
        };
    }

    /**
     * Takes Object and casts it to UserSettingBean; a null response, missing body or missing
     * result writes nothing, not even the success flag.
     */
    private void saveSettingInfo(Object object) {
        if(object != null) {
            UserSettingBean mUserSettingBean = (UserSettingBean) object;
            if(mUserSettingBean.getBody()!= null && mUserSettingBean.getBody().getResult() != null){
                UserSettingBean.Result result = mUserSettingBean.getBody().getResult();
                sp.saveSettingSuccess(this, true);
                // Six values are stored in this fixed argument order; inStatusbar and
                // createShortcut are read here but are not among the four sent by uploadSetting.
                sp.saveSetting(this,
                        isbool(result.getInStatusbar()),
                        isbool(result.getCreateShortcut()),
                        isbool(result.getWifiShowImage()),
                        isbool(result.getReplyRemind()),
                        isbool(result.getActivityRemind()),
                        isbool(result.getRestNoRemind()));

            }
        }
    }

    /**
     * Parses server flags: null counts as true, "Y" or "y" counts as true, and anything else, such
     * as "N" or "", counts as false.
     */
    private boolean isbool(String needToToJudge){
        if(needToToJudge == null){
            return true;
        }
        return "Y".equals(needToToJudge) || "y".equals(needToToJudge);
    }

    /**
     * Reverse of isbool for uploads; it always produces lowercase, so true becomes "y".
     */
    private String isY(boolean needToToJudge){
        return needToToJudge ? "y" : "n";
    }
}
