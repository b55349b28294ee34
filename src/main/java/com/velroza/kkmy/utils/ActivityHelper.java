/*
 * Sends an enter-activity request through EnterActivityTask, with the activity id and view type as
 * parameters and KkmyServerConstant supplying the URL. One lazily created instance holds a single
 * listener that every request shares. That listener logs only when the response body code reads
 * "000000", and it ignores the start and error callbacks.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

import com.velroza.kkmy.ILog;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.EnterActivityTask;

public class ActivityHelper {

    private static ActivityHelper mInstance;

    /**
     * Every call uses this one listener, so it keeps no per-request state and cannot tell which
     * activity a given response belongs to.
     */
    private KkmyRequestListener<DefaultBean> reqEnterActivityListener = new KkmyRequestListener<DefaultBean>() {

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(DefaultBean result) {
            // Compares the text form of the code, so only the exact string "000000" counts as
            // success.
            if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
                ILog.LogD(getClass(), "doEnterActivity request ok!");
            }
        }

        @Override
        public void onError(MyException e) {

        }
    };

    private ActivityHelper() {

    }

    public static ActivityHelper getInstance() {
        if (mInstance == null) {
            synchronized (ActivityHelper.class) {
                if (mInstance == null) {
                    mInstance = new ActivityHelper();
                }
            }
        }
        return mInstance;
    }

    public void doEnterActivity(Context ct, String activityId, String type) {
        EnterActivityTask task = new EnterActivityTask();
        KkmyParameters params = new KkmyParameters();
        params.add("activityId", activityId);
        params.add("viewType", type);
        task.request(ct, KkmyServerConstant.getEnterActivityUrl(), "JSON", params, reqEnterActivityListener);
    }
}
