/*
 * Fetches the start-screen advert for a region and caches its image on local storage. getSplashImg
 * sends the screen density and region code as a JSON request. The parse callback checks the reply,
 * downloads the picture and saves its local path and display window to the splash-image
 * preferences. Failures and incomplete replies are dropped without notice, so the old cached
 * splash image stays in place.
 */
package com.velroza.kkmy.service;

import android.content.Context;
import android.text.TextUtils;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.bean.StartPageBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.StartPageTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;

/**
 * 获取启动页图片：请求启动页信息，图片下载到本地后与起止时间一起存入SplashImage_Perferences
 */
public class StartPageManager {
    private static final String START_PAGE = "/kkmy2.0/homePage/getStartAd.do";
    private Context context;

    public StartPageManager(Context context) {
        this.context = context;
    }

    /**
     * adCode is sent as regionCode, so the server can return a region-specific image. The screen
     * size lets it choose an image for this density.
     */
    public void getSplashImg(String adCode) {
        KkmyParameters params = new KkmyParameters();
        params.add("screenSize", AndroidUtils.getDencityType(context));
        params.add("regionCode", adCode);
        // The full url is built on each call from the current server address, so a change of
        // server is picked up on the next request.
        new StartPageTask().request(context, KkmyServerConstant.HTTP + KkmyServerConstant.getServerIp() + START_PAGE,
                "JSON", params, new KkmyRequestListener<StartPageBean>() {

                    // Intentionally empty: nothing is shown while the request runs.
                    @Override
                    public void OnStart() {
                    }

                    // Runs on the request thread, so the image is downloaded here.
                    @Override
                    public void OnPaserComplete(StartPageBean bean) {
                        // String.valueOf lets the code compare with "000000" whether the bean
                        // stores it as text or as a number. Any missing level or other code skips
                        // saving.
                        if (bean == null || bean.getBody() == null || bean.getBody().getResult() == null
                                || !"000000".equals(String.valueOf(bean.getBody().getCode()))) {
                            return;
                        }
                        StartPageBean.Body.Result result = bean.getBody().getResult();
                        // A reply without a picture leaves the splash data already saved
                        // untouched.
                        if (TextUtils.isEmpty(result.getPic())) {
                            return;
                        }
                        String url = KkmyServerConstant.getImageUrl(result.getPic());
                        String path = AndroidUtils.SaveSDCardImg(url);
                        // SaveSDCardImg hands back the url itself when saving failed.
                        if (!path.equals(url)) {
                            // The start and end times are stored with the path so whatever shows
                            // the splash screen can check that the image is in its display window.
                            // The last two arguments are passed as null.
                            new KkmyPreferences.SplashImage_Perferences(context).saveSplashImage(context, path,
                                    result.getStartTime(), result.getEndTime(), null, null);
                        }
                    }

                    // Empty, so request errors are ignored and the previously saved splash image
                    // stays as it is.
                    @Override
                    public void onError(MyException e) {
                    }
                });
    }
}
