/*
 * Base activity that gives subclasses a fixed setup order, Volley request handling tied to the
 * activity, a version-update check with optional or forced update dialogs, a broadcast-driven
 * forced re-login dialog, and AMap location lookup with a failure limit. onCreate runs
 * getSaveState, creates the UpdateManager, then calls initData, initView and setAttribute, which
 * forward to empty hooks (readIntent, initViews, then initListeners, setupViews, bindEvents,
 * bindListeners) in that order. Each onResume registers a fresh receiver and checks
 * MyApplication.isHasT to decide whether to show the re-login dialog, and onPause unregisters that
 * receiver. Requests tagged with the activity are cancelled in onStop or in onDestroy, depending
 * on cancelRequestAfterDestory.
 */
package com.velroza.kkmy.ui.base;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.update.UpdateError;
import com.callevik.lee.androidcommon.update.UpdateManager;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CheckNewVersionBean;
import com.velroza.kkmy.ui.ConsultationDetailsActivity;
import com.velroza.kkmy.ui.QuickLoginActivity;
import com.velroza.kkmy.ui.WelcomeActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LocationUtil;
import com.velroza.kkmy.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements AMapLocationListener {
    /**
     * One dialog shared by showProgress and dismissProgress; it is replaced by a new instance
     * whenever the current one is not showing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Paging state for subclasses; this class never reads or changes pageNo or pageSize.
     */
    public int pageNo = 1;
    public int pageSize = 20;
    /**
     * False cancels this activity's requests in onStop, true defers cancellation to onDestroy so
     * requests keep running while the activity is in the background.
     */
    public boolean cancelRequestAfterDestory = false;

    /**
     * Created in onCreate before any init hook runs, so subclasses may use it from initData
     * onward.
     */
    protected UpdateManager updateManager;

    /**
     * A new receiver is built on every onResume and unregistered in onPause, so broadcasts are
     * only handled while this activity is in the foreground.
     */
    private SsoReceiver ssoReceiver;

    /**
     * Re-login dialog; kept so a repeated trigger reuses it and a later onResume without the flag
     * can dismiss it.
     */
    protected CustomDialog onlyLoginDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so state restored from the bundle is already in place when the init hooks
        // below read it.
        getSaveState(savedInstanceState);
        updateManager = new UpdateManager(this);
        initData();
        initView();
        setAttribute();
    }

    protected void initData() {
        readIntent();
    }

    /** 读取Intent参数，未重写initData的子类使用 */
    protected void readIntent() {
    }

    protected void initView() {
        initViews();
    }

    protected void setAttribute() {
        initListeners();
        setupViews();
        bindEvents();
        bindListeners();
    }

    /** 初始化视图，未重写initView的子类使用 */
    protected void initViews() {
    }

    /** 绑定事件，未重写setAttribute的子类使用 */
    protected void initListeners() {
    }

    protected void setupViews() {
    }

    /** 绑定事件，未重写setAttribute的子类使用 */
    protected void bindEvents() {
    }

    protected void bindListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is skipped for three activities matched by simple class name; these start
        // and end their pages elsewhere or not at all.
        if (!this.getClass().getSimpleName().equals("MainActivity") && !this.getClass().getSimpleName().equals("MedicineDetailActivity") && !this.getClass().getSimpleName().equals("WeShopActivity")) {
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
        }
        MobclickAgent.onResume(this);
        // Paired with the unregisterReceiver in onPause; registering in onResume keeps one live
        // registration per foreground period.
        initReceiver();
        // Resuming the login screen itself clears the flag, so the re-login dialog is never raised
        // on top of QuickLoginActivity.
        if (this.getClass().getSimpleName().equals(QuickLoginActivity.class.getSimpleName())) {
            MyApplication.isHasT = false;
        }
        // While MyApplication.isHasT is still set, every screen except login and welcome clears
        // all notifications and blocks with the re-login dialog; otherwise a leftover dialog from
        // an earlier trigger is closed.
        if (MyApplication.isHasT && !this.getClass().getSimpleName().equals(QuickLoginActivity.class.getSimpleName()) && !this.getClass().getSimpleName().equals(WelcomeActivity.class.getSimpleName())) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            showOnlyLoginDialog();
        } else {
            if (onlyLoginDialog != null && onlyLoginDialog.isShowing()) {
                onlyLoginDialog.dismiss();
                onlyLoginDialog = null;
            }
        }
        // Opening the consultation details screen removes the status bar notification posted under
        // id 212.
        if(this.getClass().getSimpleName().equals(ConsultationDetailsActivity.class.getSimpleName())){
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(212);//取消状态栏图标
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!this.getClass().getSimpleName().equals("MainActivity") && !this.getClass().getSimpleName().equals("MedicineDetailActivity") && !this.getClass().getSimpleName().equals("WeShopActivity")) {
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        }
        MobclickAgent.onPause(this);
        // Undoes the registration from onResume; unregistering a receiver that is not registered
        // would throw.
        if (ssoReceiver != null)
            unregisterReceiver(ssoReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Default path: cancels every request added through executeRequest(request), since those
        // are tagged with this activity.
        if (!cancelRequestAfterDestory) {
            RequestManager.getInstance().cancelAll(this);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Deferred path chosen by cancelRequestAfterDestory = true.
        if (cancelRequestAfterDestory) {
            RequestManager.getInstance().cancelAll(this);
        }
        // Nulling the client makes startLocation and stopLocation no-ops after destruction.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            locationOption = null;
        }
    }


    /***
     * 发起请求
     *
     * @param request
     */
    public void executeRequest(Request<?> request) {
        // Tags the request with this activity so the lifecycle cancelAll(this) calls in onStop or
        // onDestroy reach it.
        RequestManager.getInstance().addRequest(request, this);
    }

    /**
     * Uses a caller-chosen tag; pair with cancelRequest(tag) to cancel these requests as a group.
     */
    protected void executeRequest(Request<?> request, Object tag) {
        RequestManager.getInstance().addRequest(request, tag);
    }

    protected void cancelRequest(Object tag) {
        RequestManager.getInstance().cancelAll(tag);
    }

    /***
     * 请求出错 ErrorListener
     *
     * @return
     */
    protected Response.ErrorListener getErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is closed before the toast so a failed request never leaves the
                // progress dialog on screen.
                dismissProgress();
                String message = RequestManager.getInstance().getMessage(error);
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * 根据视图隐藏软键盘
     */
    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips the hide call when the input method manager reports no active input.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏当前窗口的软键盘
     */
    protected void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard is hidden for the whole window
        // without needing the focused view.
        hideKeyboard(getWindow().getDecorView());
    }

    /**
     * 切换软键盘显示状态
     */
    protected void showOrHideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if hidden and hides it if shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取保存的参数
     */
    protected void getSaveState(Bundle savedInstanceState) {
    }

    /**
     * 显示进度框
     *
     * @param message
     */
    public void showProgress(String title, String message, boolean isCanCel) {
        try {
            // A new dialog is built only when none is showing, so a second call while one is up
            // keeps the first dialog's message and cancelable setting.
            if ((this.mProgressDialog == null) || (!this.mProgressDialog.isShowing())) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.show();
                // Set after show() because show() runs the dialog's own onCreate, which would
                // otherwise replace this custom layout.
                mProgressDialog.setContentView(R.layout.dialog_progress);
                mProgressDialog.setCancelable(isCanCel);
                TextView progressMsg = (TextView) this.mProgressDialog.findViewById(R.id.progress_msg);
                // An empty or null message hides the text view, leaving only the spinner.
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
                // Dismiss errors are swallowed the same way as in showProgress.
                this.mProgressDialog.dismiss();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    // ---------------版本更新-------------------------------

    protected void doCheckNewVersionTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("platform", "Android");
        params.put("type", "User");
        params.put("channel", "");
        params.put("version", AndroidUtils.getVersionName(this));
        // The response is not returned here; it is delivered through updateManager, and
        // doHandleCheckNewVersionResponse and doHandleCheckNewVersionError below interpret it.
        String url = HttpUrlConstant.getUrl(this, "/version/checkUpdate.do", params);
        updateManager.checkVersion(url);
    }

    /**
     * Returns true when no update dialog was shown and false when one was. Example: hasNew "YES"
     * with mustUpdate "NO" shows the optional dialog and returns false; hasNew "NO", or any parse
     * error or missing body, returns true.
     */
    protected boolean doHandleCheckNewVersionResponse(String result) {
        boolean isShowProgress = true;// 是否需要显示progress
        try {
            CheckNewVersionBean bean = JSON.parseObject(result, CheckNewVersionBean.class);
            String hasNew = bean.getBody().getResult().getHasNew();

            if ("YES".equals(hasNew)) {
                String size = bean.getBody().getResult().getSize();
                String apkURL = bean.getBody().getResult().getDownloadUrl();
                String mustUpdate = bean.getBody().getResult().getMustUpdate();

                // Forced content is formatted with version, size and content, while the optional
                // dialog uses only size.
                if ("YES".equals(mustUpdate)) {
                    String version = bean.getBody().getResult().getVersion();
                    String content = bean.getBody().getResult().getContent();

                    showUpdateDialog(true, getString(R.string.soft_update_title),
                            String.format(getString(R.string.soft_update_force_content), version, size, content),
                            getString(R.string.soft_update), getString(R.string.cancel_string), apkURL);
                } else {
                    showUpdateDialog(false, getString(R.string.soft_update_title),
                            String.format(getString(R.string.soft_update_default_content), size),
                            getString(R.string.soft_update_updatebtn), getString(R.string.soft_update_later), apkURL);
                }
                isShowProgress = false;
            }
        } catch (Exception ex) {
            // Any exception, including a null body or result, ends here and leaves the return
            // value true.
            LogUtil.e("BaseActivity", "JSON数据解析异常");
        }

        return isShowProgress;
    }

    protected void doHandleCheckNewVersionError(UpdateError error) {
        int errorCode = error.getCode();
        // Codes 3, 1 and 4 get fixed messages; any other code shows the error's own message.
        switch (errorCode) {
        case 3:// 无SD卡
            Toast.makeText(this, "无SDScard存储器", Toast.LENGTH_SHORT).show();
            break;
        case 1:// URL地址错误
            Toast.makeText(this, "URL地址错误", Toast.LENGTH_SHORT).show();
            break;
        case 4:// 网络连接异常，请检查网络连接
            Toast.makeText(this, "网络连接异常，请检查网络连接", Toast.LENGTH_SHORT).show();
            break;
        default:
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            break;
        }
    }

    protected void showUpdateDialog(final boolean isForce, String title, String content, String positive,
            String nagetive,
            final String apkURL) {

        CustomDialog dialog = new CustomDialog(this, true);
        dialog.setTitleContent(null, content);
        dialog.setNagetiveButton(nagetive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // On a forced update, declining finishes the activity and kills the process, so
                // the app cannot be used without updating.
                if (isForce) {
                    BaseActivity.this.finish();
                    Process.killProcess(Process.myPid());
                    MobclickAgent.onKillProcess(BaseActivity.this);// 统计时长(调用)
                }
            }

        });
        dialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A forced update hands the download to an outside app and then kills this
                // process; an optional update downloads through updateManager while the app keeps
                // running.
                if (isForce) {
                    downloadApkByOther(apkURL);
                    BaseActivity.this.finish();
                    Process.killProcess(Process.myPid());
                    MobclickAgent.onKillProcess(BaseActivity.this);// 统计时长(调用)
                } else {
                    updateManager.startUpdate(apkURL);
                }
            }
        });
        dialog.show();
    }

    private void downloadApkByOther(String apkURL) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK starts the viewer in its own task, apart from this app's task, which is about
        // to be finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri content_url = Uri.parse(apkURL);
        intent.setData(content_url);
        startActivity(intent);
    }

    private void initReceiver() {
        ssoReceiver = new SsoReceiver();
        IntentFilter myFilter = new IntentFilter();
        // Both actions are handled the same way, by showing the re-login dialog.
        myFilter.addAction("com.velroza.kkmy.tother");
        myFilter.addAction("ONLY_LOGIN_ACTION");
        registerReceiver(ssoReceiver, myFilter);
    }

    private class SsoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks the action so a broadcast with any other action is ignored.
            if ("com.velroza.kkmy.tother".equals(intent.getAction()) || "ONLY_LOGIN_ACTION".equals(intent.getAction())) {
                Log.d("com.velroza.kkmy", "-------被踢下接收广播---------");
                showOnlyLoginDialog();
            }
        }
    }

    private CustomDialog showOnlyLoginDialog() {
        // Makes repeated triggers idempotent: an already showing dialog is returned as is instead
        // of being stacked.
        if (onlyLoginDialog != null && onlyLoginDialog.isShowing()) {
            return onlyLoginDialog;
        }
        onlyLoginDialog = new CustomDialog(BaseActivity.this, false);
        onlyLoginDialog.setTitleContent(getResources().getString(R.string.tishi_string), getResources().getString(
                R.string.only_login_alert));
        onlyLoginDialog.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clearing the flag before opening login stops later onResume calls from raising
                // the dialog again; this activity itself is not finished.
                MyApplication.isHasT = false;
                Intent it = new Intent(BaseActivity.this, QuickLoginActivity.class);
                it.putExtra("onlyLogin", true);
                startActivity(it);
            }
        });
        // Not cancelable, so the confirm button is the only way to close it.
        onlyLoginDialog.setCancelable(false);
        onlyLoginDialog.show();

        return onlyLoginDialog;
    }

    // --------------------获取经纬度信息-----------------------------
    public static final int MAX_LOCATION_TIMES = 3;

    /**
     * Stays null until a subclass calls initLocationClient; until then startLocation does nothing.
     */
    protected AMapLocationClient mLocationClient;

    protected AMapLocationClientOption locationOption;

    /**
     * Counts consecutive failed fixes; any success resets it.
     */
    private int locationFailureTimes = 0;

    /**
     * High accuracy mode without GPS priority, with this activity as listener, so results arrive
     * in onLocationChanged.
     */
    protected void initLocationClient() {
        mLocationClient = new AMapLocationClient(getApplicationContext());

        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 不优先使用GPS定位
        locationOption.setGpsFirst(false);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(locationOption);
        // 设置定位监听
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
        // A null location is ignored and does not count as a failure.
        if (location != null) {
            if (location.getErrorCode() == 0) {
                // A successful fix resets the count, stores the location through LocationUtil,
                // notifies the subclass, then stops the client.
                locationFailureTimes = 0;
                // 保存定位信息
                LocationUtil.saveLocationInfo(this, location);
                onLocationSuccess(location);
                stopLocation();
            } else {
                locationFailureTimes ++;

                // Failures 1 and 2 leave the client running so more callbacks can arrive; the
                // third consecutive failure reports once, resets the count to 0 and stops the
                // client.
                if (locationFailureTimes == MAX_LOCATION_TIMES) {
                    onLocationFailure();
                    locationFailureTimes = 0;
                    stopLocation();
                }
            }
        }
    }

    /**
     * Empty hook that subclasses override to use the fix; the location is already saved when this
     * runs.
     */
    public void onLocationSuccess(AMapLocation location) {

    }

    /**
     * Default failure handling closes any progress dialog and shows a toast; subclasses may
     * override it.
     */
    public void onLocationFailure() {
        dismissProgress();
        Toast.makeText(this, getString(R.string.location_failure), Toast.LENGTH_SHORT).show();
    }
}
