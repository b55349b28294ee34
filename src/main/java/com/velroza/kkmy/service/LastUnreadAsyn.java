/*
 * Asks the server for the latest unread activity of the logged-in user, passing the id of the last
 * activity stored in the user preferences. The constructor sends the request at once. The listener
 * maps the reply or error to MSG_SUCCESS or MSG_FAILED and posts it to mHandler, which runs on the
 * thread that constructed the object. Field initializers run before the constructor body, so the
 * listener and handler exist when getData is called.
 */
package com.velroza.kkmy.service;

import android.content.Context;
import android.os.Handler;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.LastUnreadBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.LastUnreadTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;

public class LastUnreadAsyn {

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
    private KkmyParameters params;
    private KkmyPreferences.UserInfo_Perferences up;
    private Context context;
    private LastUnreadTask task;

    public LastUnreadAsyn(Context context) {
        super();
        this.context = context;
        params = new KkmyParameters();
        up = new KkmyPreferences.UserInfo_Perferences(context);
        getData();
    }

    public void getData() {
        task = new LastUnreadTask();
        // params is shared between calls, so it is cleared before the user id and last activity id
        // are added again.
        params.clear();
        params.add("userId", AndroidUtils.getLoginUserID(context));
        params.add("lastActivityId", up.getPerferenceOldActivity());
        task.request(context, KkmyServerConstant.getLatestUnreadActivity(), "JSON", params, reqLatestUnreadListener);
    }

    // 加载最新未读活动
    private KkmyRequestListener<LastUnreadBean> reqLatestUnreadListener = new KkmyRequestListener<LastUnreadBean>() {

        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException e) {
            if (e == null) {
                mHandler.obtainMessage(MSG_FAILED, context.getString(R.string.request_fail)).sendToTarget();
                return;
            }
            // Codes 1 to 4 pass the exception's own text; a null exception and any other code use
            // the generic request_fail string.
            switch (e.getExceptionCode()) {

            case 1:
            case 2:
            case 3:
            case 4:
                mHandler.obtainMessage(MSG_FAILED, e.getErrorString()).sendToTarget();
                break;
            default:
                mHandler.obtainMessage(MSG_FAILED, context.getString(R.string.request_fail)).sendToTarget();
                break;
            }

        }

        @Override
        public void OnPaserComplete(LastUnreadBean bean) {
            // Success needs the body code, read as a string, to equal "000000". A missing body
            // throws and is reported with the generic text.
            try {
                String code = String.valueOf(bean.getBody().getCode());
                if ("000000".equals(code)) {
                    mHandler.obtainMessage(MSG_SUCCESS, bean).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_FAILED, bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.obtainMessage(MSG_FAILED, context.getString(R.string.request_fail)).sendToTarget();
            }

        }
    };
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                Object obj = msg.obj;
                // MSG_FAILED falls through to default and is not acted on.
                switch (msg.what) {
                // 成功
                case MSG_SUCCESS:
                    LastUnreadBean LastUnreadBean = (LastUnreadBean) msg.obj;
                    break;
                default:
                    break;
                }
            }
        }
    };
}
