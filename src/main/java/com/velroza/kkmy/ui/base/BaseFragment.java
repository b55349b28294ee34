/*
 * Base for the app's fragments. It queues Volley requests through RequestManager, tagged so they
 * can be cancelled together, shows at most one progress dialog at a time, and runs an AMap
 * location client. Subclasses call initLocationClient and then startLocation. A successful fix is
 * saved through LocationUtil and passed to onLocationSuccess; three failed fixes in a row call
 * onLocationFailure. onDestroy releases the client.
 */
package com.velroza.kkmy.ui.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.LocationUtil;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements AMapLocationListener {
    private ProgressDialog mProgressDialog;

    /***
     * 发起请求
     */
    public void executeRequest(Request<?> request) {
        // Tagging the request with this fragment lets cancelRequest(this) drop every request it
        // started.
        RequestManager.getInstance().addRequest(request, this);
    }

    protected void addRequest(Request<?> request) {
        executeRequest(request);
    }

    protected void executeRequest(Request<?> request, Object tag) {
        RequestManager.getInstance().addRequest(request, tag);
    }

    protected void cancelRequest(Object tag) {
        RequestManager.getInstance().cancelAll(tag);
    }

    protected void cancelRequests(Object tag) {
        cancelRequest(tag);
    }

    /***
     * 请求出错 ErrorListener
     */
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog closes before the toast, so a failed request never leaves the spinner
                // up. The toast is skipped once the fragment is detached.
                dismissProgress();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), RequestManager.getInstance().getMessage(error), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * 返回键处理，返回true表示已处理
     */
    public boolean onBackPress() {
        return false;
    }

    /**
     * 显示进度框
     */
    public void showProgress(String title, String message, boolean isCanCel) {
        try {
            // A new dialog is only created when none is showing, so a second call while one is up
            // keeps the first dialog and its text.
            if ((this.mProgressDialog == null) || (!this.mProgressDialog.isShowing())) {
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.show();
                mProgressDialog.setContentView(R.layout.dialog_progress);
                mProgressDialog.setCancelable(isCanCel);
                TextView progressMsg = (TextView) this.mProgressDialog.findViewById(R.id.progress_msg);
                // A null or empty message hides the text view, leaving just the spinner.
                if (TextUtils.isEmpty(message)) {
                    progressMsg.setVisibility(View.GONE);
                } else {
                    progressMsg.setVisibility(View.VISIBLE);
                    progressMsg.setText(message);
                }
            }
        } catch (Exception localException) {
            // Any failure while building or showing the dialog is printed and swallowed, so
            // callers never see an exception.
            localException.printStackTrace();
        }
    }

    /**
     * 隐藏进度框
     */
    public void dismissProgress() {
        if ((this.mProgressDialog != null) && (this.mProgressDialog.isShowing())) {
            try {
                this.mProgressDialog.dismiss();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is destroyed and both fields are cleared, so startLocation and stopLocation
        // do nothing after this.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            locationOption = null;
        }
    }

    // --------------------获取经纬度信息-----------------------------
    public static final int MAX_LOCATION_TIMES = 3;

    protected AMapLocationClient mLocationClient;

    protected AMapLocationClientOption locationOption;

    private int locationFailureTimes = 0;

    protected void initLocationClient() {
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 不优先使用GPS定位
        locationOption.setGpsFirst(false);
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.setLocationListener(this);
    }

    protected void startLocation() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    protected void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Callbacks that arrive after the fragment has left its activity are dropped, because
        // saving the fix and showing the toast both need an activity.
        if (location != null && getActivity() != null) {
            if (location.getErrorCode() == 0) {
                locationFailureTimes = 0;
                // 保存定位信息
                LocationUtil.saveLocationInfo(getActivity(), location);
                onLocationSuccess(location);
                // Stopping after the first good fix makes each start a one-shot request;
                // startLocation must be called again to get a new fix.
                stopLocation();
            } else {
                locationFailureTimes++;
                // Only the third failure in a row reports failure: three errors in a row call
                // onLocationFailure once, then the count restarts at 0 and location stops.
                if (locationFailureTimes == MAX_LOCATION_TIMES) {
                    onLocationFailure();
                    locationFailureTimes = 0;
                    stopLocation();
                }
            }
        }
    }

    /**
     * Empty hook that subclasses override to use the fix, which has already been saved at this
     * point.
     */
    public void onLocationSuccess(AMapLocation location) {
    }

    public void onLocationFailure() {
        dismissProgress();
        Toast.makeText(getActivity(), getString(R.string.location_failure), Toast.LENGTH_SHORT).show();
    }
}
