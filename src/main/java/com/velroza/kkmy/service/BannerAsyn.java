/*
 * Fetches banner entries for a region code, then saves each banner image locally and broadcasts
 * the saved paths. The constructor sends the request at once. The listener turns the reply into
 * MSG_SUCCESS or MSG_FAILED for mHandler, which runs on the thread that built this object. On
 * success the handler fills contentList and urlPaths and starts MyThread, which saves the images
 * and sends BANNER_DOWNLOAD_OK_RECEIVE with both lists. Field initializers run before the
 * constructor body, so the listener and handler already exist when getData sends the request.
 */
package com.velroza.kkmy.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BannerBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.BannerTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;

import java.util.ArrayList;

public class BannerAsyn {

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILED = 2;
    private KkmyParameters params;
    private Context context;
    private BannerTask task;
    private ArrayList<String> sdCardPaths;//缓存到本地的bitmap路径集合
    private ArrayList<String> urlPaths;//网上地址的路径集合
    private ArrayList<BannerBean.Body.Result.Content> contentList;

    public BannerAsyn(Context context, String adCode) {
        super();
        this.context = context;
        params = new KkmyParameters();
        contentList = new ArrayList<BannerBean.Body.Result.Content>();
        getData(adCode);
    }

    public void getData(String adCode) {
        task = new BannerTask();
        // params is reused across calls, so clearing it drops any earlier keys before the three
        // fields are added again; userId is sent as an empty string.
        params.clear();
        params.add("screenSize", AndroidUtils.getDencityType(context));
        params.add("regionCode", adCode);
        params.add("userId", "");
        task.request(context, KkmyServerConstant.getBannerActionURL(), "JSON", params, reqServiceListener);
    }

    class MyThread extends Thread {

        public void run() {
            boolean flag = true;
            sdCardPaths = new ArrayList<String>();
            for (int i = 0; i < urlPaths.size(); i++) {
                String SDCardPath = AndroidUtils.SaveSDCardImg(urlPaths.get(i));
                // SaveSDCardImg returning the URL unchanged counts as a failed save. For three
                // URLs where only the second comes back unchanged, flag turns false and no
                // broadcast is sent, even though two files were saved.
                if (!SDCardPath.equals(urlPaths.get(i))) {
                    sdCardPaths.add(SDCardPath);
                } else {
                    flag = false;
                }
            }
            //保存到本地成功
            if (flag && sdCardPaths.size() > 0) {
                Intent intent = new Intent("BANNER_DOWNLOAD_OK_RECEIVE");
                intent.putStringArrayListExtra("sdCardPaths", sdCardPaths);
                intent.putParcelableArrayListExtra("contentList", contentList);
                context.sendBroadcast(intent);
            }

        }
    }

    private KkmyRequestListener<BannerBean> reqServiceListener = new KkmyRequestListener<BannerBean>() {

        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException e) {
            if (e == null) {
                mHandler.obtainMessage(MSG_FAILED, context.getString(R.string.request_fail)).sendToTarget();
                return;
            }
            // Codes 1 to 4 carry their own error text; a null exception and every other code fall
            // back to the generic request_fail string.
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
        public void OnPaserComplete(BannerBean bean) {
            // A body or code that can't be read lands in the catch and is reported with the
            // generic failure text.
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
                // Only MSG_SUCCESS is acted on; MSG_FAILED messages reach the default branch and
                // are dropped.
                switch (msg.what) {
                // 成功
                case MSG_SUCCESS:

                    BannerBean bannerBean = (BannerBean) obj;
                    BannerBean.Body.Result result = bannerBean.getBody().getResult();
                    if (result != null) {
                        // contentList is appended to and not cleared here, so urlPaths is rebuilt
                        // from all of its entries, in the same order.
                        contentList.addAll(result.getActivities());
                        urlPaths = new ArrayList<String>();
                        for (int i = 0; i < contentList.size(); i++) {
                            urlPaths.add(KkmyServerConstant.getImageUrl(contentList.get(i).getBannerPic()));
                        }
                        // The image saves run on their own thread, so this handler's thread is not
                        // held while files are written.
                        Thread myThread = new MyThread();
                        myThread.start();
                    }
                    break;
                default:
                    break;
                }
            }
        }

    };

}
