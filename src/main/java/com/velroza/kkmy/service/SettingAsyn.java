/*
 * Stores six on/off user settings in local preferences, then sends the same values to the server
 * along with the user id. The constructor does all of this at once through saveSetting. The
 * listener turns the reply into a message for mHandler, which shows a toast only for error codes 1
 * to 4. Because the local save comes first, the preferences keep the new values even when the
 * request fails.
 */
package com.velroza.kkmy.service;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.VerifyTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;

public class SettingAsyn {
    /**
     * SOCKET_TIMEOUT is the message used for every exception code from 1 to 4, whatever the actual
     * cause.
     */
    private static final int SOCKET_TIMEOUT = 1;
    private static final int MSG_FAILED = 2;
    private static final int MSG_SUCCESS = 3;
    private boolean inStatusbar;
    private boolean createShortcut;
    private boolean wifiShowImage;
    private boolean replyRemind;
    private boolean activityRemind;
    private boolean restNoRemind;
    private Context context;
    private VerifyTask verifyTask;
    private KkmyParameters params;
    private KkmyPreferences.Setting_Perferences sp;
    /**
     * Bound to the thread that constructs this object, which must have a Looper for the handler
     * and the toast to work.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                Object obj = msg.obj;
                switch (msg.what) {
                case SOCKET_TIMEOUT:
                    Toast.makeText(context, String.valueOf(obj), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    public SettingAsyn(Context context, boolean inStatusbar, boolean createShortcut, boolean wifiShowImage,
            boolean replyRemind, boolean activityRemind, boolean restNoRemind) {
        super();
        this.context = context;
        params = new KkmyParameters();
        sp = new KkmyPreferences.Setting_Perferences(context);
        this.inStatusbar = inStatusbar;
        this.createShortcut = createShortcut;
        this.wifiShowImage = wifiShowImage;
        this.replyRemind = replyRemind;
        this.activityRemind = activityRemind;
        this.restNoRemind = restNoRemind;
        saveSetting();
    }

    /**
     * Maps a flag to the text the server receives: true gives "y", false gives "n".
     */
    private String isY(boolean isbool) {
        if (isbool) {
            return "y";
        } else {
            return "n";
        }
    }

    private void saveSetting() {
        sp.saveSetting(context, inStatusbar, createShortcut, wifiShowImage, replyRemind, activityRemind, restNoRemind);
        // Clearing params first makes a repeated call send only the current seven values.
        params.clear();
        params.add("userId", AndroidUtils.getLoginUserID(context));
        params.add("inStatusbar", isY(inStatusbar));
        params.add("createShortcut", isY(createShortcut));
        params.add("wifiShowImage", isY(wifiShowImage));
        params.add("replyRemind", isY(replyRemind));
        params.add("activityRemind", isY(activityRemind));
        params.add("restNoRemind", isY(restNoRemind));
        verifyTask = new VerifyTask();
        verifyTask.request(context, KkmyServerConstant.getSaveUserSetingURL(), "JSON", params, reqLoginListener);
    }

    private KkmyRequestListener<DefaultBean> reqLoginListener = new KkmyRequestListener<DefaultBean>() {

        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException e) {
            // A null exception posts nothing. Other codes post MSG_FAILED, which mHandler does not
            // act on, so only codes 1 to 4 reach the user.
            if (null != e) {
                switch (e.getExceptionCode()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    mHandler.obtainMessage(SOCKET_TIMEOUT, e.getErrorString()).sendToTarget();
                    break;
                default:
                    mHandler.obtainMessage(MSG_FAILED, context.getString(R.string.faile_evaluation)).sendToTarget();
                    break;
                }
            }

        }

        @Override
        public void OnPaserComplete(DefaultBean bean) {
            // A code other than "000000", or an unreadable body, ends as MSG_FAILED. MSG_SUCCESS
            // is not shown either, so a successful save is silent.
            try {
                String code = String.valueOf(bean.getBody().getCode());
                if ("000000".equals(code)) {
                    mHandler.obtainMessage(MSG_SUCCESS, bean.getBody().getMessage()).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_FAILED, bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_FAILED, context.getString(R.string.faile_evaluation)).sendToTarget();
            }
        }
    };
}
