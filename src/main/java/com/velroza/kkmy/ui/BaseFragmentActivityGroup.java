/*
 * Base FragmentActivity for the app's fragment screens, with the same lifecycle order and shared
 * dialogs as the ActivityGroup base. onCreate adds the instance to MyApplication.activityList and
 * runs the extras hook and three abstract init steps, passing the saved-state bundle on to
 * setAttribute. onDestroy removes the instance, and the quit dialog walks that list to finish
 * every screen before killing the process. A receiver registered in onStart and released in
 * onStop, together with onResume, raises a non-cancelable dialog that leads to
 * VerifyMobileActivity. Clicks through onClick are debounced before handleClickEvent sees them.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velroza.kkmy.ILog;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.service.UnReadSumAsync;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivityGroup extends FragmentActivity implements View.OnClickListener {

    /**
     * Third argument to the CustomDialog created in showOnlyLoginDialog.
     */
    private static final int DIALOG_FLAG = 1;

    /**
     *即来即服务
     */
    protected static final String IMMEDIATE_SERVICE="immediate_service";
    /**
     *先预约后服务
     */
    protected static final String BEFOREHAND_SERVICE="beforehand_service";
    /**
     * 程序进入后台运行
     */
    public static final int NOTIFYTION_CODE = 0;

    /**
     * Key for MY_PID in onSaveInstanceState.
     */
    protected static final String PID_FLAG = "pidFlag";

    /**
     * Captured once at class initialisation; the quit dialog kills this process id and
     * onSaveInstanceState stores it.
     */
    protected static final int MY_PID = android.os.Process.myPid();
    protected Intent mIntent;// 获取该Activity的Intent对象
    private Dialog mProgressDialog;// 进程显示对话框
    // 退出dialog
    protected Dialog quitDialog;
    // 上一次点击时间
    private long lastClick;
    /**
     * Callbacks around the quit dialog: the positive one runs before the activities finish and the
     * process dies, and the cancel one runs after the dialog is cleared.
     */
    public interface QuitDialogEvent {
        /** 处理确定事件 */
        void handlePositiveEvent();

        /** 处理取消事件 */
        void handleCancelBtEvent();
    }

    /**
     * ProgressDialog that loads the dialog_progress layout in onCreate.
     */
    public class CustomProgressDialog extends ProgressDialog {
        public CustomProgressDialog(Context context) {
            super(context);
        }

        public CustomProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_progress);
        }

        public CustomProgressDialog show(Context ctx) {
            CustomProgressDialog d = new CustomProgressDialog(ctx);
            d.show();
            return d;
        }
    }

    /** 返回false时跳过onCreate中的初始化 */
    public boolean handlerBundle(Bundle bundle) {
        return true;
    }

    /**
     * Creates and shows the exit dialog only when none is held; because it is not cancelable, its
     * buttons are the only way out.
     */
    protected void createQuitDialog(final QuitDialogEvent event) {
        if (quitDialog == null) {
            quitDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title)
                    .setMessage(R.string.exit_sure)
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // The callback runs first, then every tracked activity is finished and
                            // the process is killed, so nothing runs after this handler.
                            if (event != null) event.handlePositiveEvent();
                            // 将保存在内存中的Activity清除
                            // 关闭掉所有Activity
                            for (Activity locActivity : MyApplication.activityList)
                                locActivity.finish();
                            android.os.Process.killProcess(MY_PID);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Nulling quitDialog first lets a later createQuitDialog build a new
                            // one.
                            cancelQuitDialog();
                            if (event != null) event.handleCancelBtEvent();
                        }
                    }).create();
            quitDialog.setCancelable(false);
            quitDialog.show();
        }
    }

    protected void cancelQuitDialog() {
        if (quitDialog != null) {
            quitDialog.cancel();
            quitDialog.dismiss();
            quitDialog = null;
        }
    }

    /**
     * Single-use wrapper: cancelDialog nulls loadingDialog, after which showDialog does nothing.
     */
    public class MyProgressDialg {
        private Context context;
        private CustomProgressDialog loadingDialog;
        private String message;

        public MyProgressDialg(Context context, int resID) {
            super();
            this.context = context;
            this.loadingDialog = new CustomProgressDialog(context);
            // The message is resolved from the resource id at construction.
            this.message = context.getResources().getString(resID);
        }

        public MyProgressDialg(Context context, String message) {
            super();
            this.context = context;
            this.loadingDialog = new CustomProgressDialog(context);
            this.message = message;
        }

        public void showDialog() {
            if (loadingDialog != null) {
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setMessage(message);
                loadingDialog.setCancelable(false);
                // Shows loadingDialog itself, so cancelDialog closes what is on screen.
                loadingDialog.show();
            }
        }

        public void cancelDialog() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                loadingDialog = null;
            }
        }

    }

    public void showProgress(String title, final String message) {
        try {
            // A dialog is built only when none is held or the held one is hidden; a call while one
            // is visible keeps the old message.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = new Dialog(this, R.style.CustomDialog);
                mProgressDialog.setContentView(R.layout.dialog_progress);
                TextView textView = (TextView) mProgressDialog.findViewById(R.id.progress_msg);
                textView.setText(message);
                mProgressDialog.show();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消对话框显示
     */
    public void dismissProgress() {
        // Dismissal keeps the reference, and showProgress later replaces it because it is no
        // longer showing.
        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // A click is handled only when more than 2000 ms have passed since the last handled
            // one. For example, a click handled at 5000 is followed by one ignored at 6999 and one
            // handled at 7001. Skipped clicks leave lastClick unchanged.
            if (System.currentTimeMillis() - lastClick > 2000) {
                lastClick = System.currentTimeMillis();
                handleClickEvent(v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ILog.LogD(getClass(), this+" onCreate");
        // Added before the handlerBundle check, so the instance is tracked even when
        // initialisation is skipped.
        MyApplication.activityList.add(this);
        // Must run before any content is set, hence before the init hooks.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Order is handleBundle with the extras (null when the intent carries none), then
        // initData, initView, and setAttribute with the saved state, which is null on a first
        // launch.
        if (handlerBundle(savedInstanceState)) {
            // 获取该Activity的Intent对象
            mIntent = getIntent();
            if (mIntent != null) {
                Bundle bundle = mIntent.getExtras();
                handleBundle(bundle);
            }
            initData();
            initView();
            setAttribute(savedInstanceState);
        }
    }

    /** 处理Intent传过来的值 */
    protected void handleBundle(Bundle bundle) {

    }

    /**
     * 初始化数据
     * 
     * @Title: initData
     * @return: void
     */
    protected abstract void initData();

    /**
     * 初始化视图
     * 
     * @Title: initView
     * @return: void
     */
    protected abstract void initView();

    /**
     * 给组件赋值
     * 
     * @Title: setAttribute
     * @return: void
     */
    protected abstract void setAttribute(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ILog.LogD(getClass(), this+" onDestroy");
        // Hides the progress dialog, clears the background notification, and removes the instance
        // from the shared list so the quit dialog no longer finishes it.
        dismissProgress();
        AndroidUtils.cancelNotification(this, NOTIFYTION_CODE);
        MyApplication.activityList.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ILog.LogD(getClass(), this+" onPause");
        // Paired with MobclickAgent.onResume for the analytics library's page tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILog.LogD(getClass(), this+" onResume");
        MobclickAgent.onResume(this);
        AndroidUtils.cancelAllNotification(BaseFragmentActivityGroup.this);
        // Only a class whose simple name is exactly "LoginActivity" is exempt; when the flag is
        // false, a dialog still on screen is dismissed and forgotten.
        if (MyApplication.isHasT() && !getClass().getSimpleName().equals("LoginActivity"))
            showOnlyLoginDialog();
        else if (onlyLoginDialog != null && onlyLoginDialog.isShowing()) {
            onlyLoginDialog.dismiss();
            onlyLoginDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ILog.LogD(getClass(), this+" onStart");
        // A new receiver is registered on each start and unregistered in onStop, keeping one
        // registration per start/stop cycle.
        initReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ILog.LogD(getClass(), this+" onStop");
        KkmyPreferences.Setting_Perferences set_sp = new KkmyPreferences.Setting_Perferences(getApplicationContext());
        set_sp.getPerferenceStatusBar();
        // The null check skips unregistering when onStart has not yet assigned a receiver.
        if (myReceiver != null) unregisterReceiver(myReceiver);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores this process's id with the saved state.
        outState.putInt(PID_FLAG, MY_PID);
    }

    /** 处理点击事件 */
    protected void handleClickEvent(View v) {
    }

    /**
     * 开始启动通知
     */
    public void addNotification(Context context) {
        // The notification is posted only when AndroidUtils.isOwnerActivity returns false for this
        // activity.
        if (!AndroidUtils.isOwnerActivity(BaseFragmentActivityGroup.this)) {
            // The cast requires an Activity context; the tap target is the package name, a ".",
            // and the local class name.
            AndroidUtils.addNotification(context, R.drawable.icon_user_notice, R.string.app_name, R.string.run_in_background, NOTIFYTION_CODE, context
                    .getPackageName() + "." + ((Activity) context).getLocalClassName());
        }
    }

    private IntentFilter myFilter;
    private CommenReceiver myReceiver;
    protected CustomDialog onlyLoginDialog;

    private void initReceiver() {
        // Builds a fresh receiver and filter for the "ONLY_LOGIN_ACTION" broadcast on every start.
        myReceiver = new CommenReceiver();
        myFilter = new IntentFilter();
        myFilter.addAction("ONLY_LOGIN_ACTION");
        registerReceiver(myReceiver, myFilter);
    }

    private class CommenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ONLY_LOGIN_ACTION".equals(intent.getAction())) {
                // Duplicate dialogs are avoided inside showOnlyLoginDialog.
                showOnlyLoginDialog();
            } else if ("com.velroza.action.getUnReadSum".equals(intent.getAction())
                    && !TextUtils.isEmpty(AndroidUtils.getLoginUserID(context))) {
                new UnReadSumAsync(context, "User", Integer.parseInt(AndroidUtils.getLoginUserID(context)));
            }
        }
    }

    private CustomDialog showOnlyLoginDialog() {
        // Reuses a visible dialog; a dismissed one is replaced by a new instance.
        if (onlyLoginDialog != null && onlyLoginDialog.isShowing()) return onlyLoginDialog;
        onlyLoginDialog = new CustomDialog(this, R.layout.custom_dialog, DIALOG_FLAG);
        onlyLoginDialog.setTitleContent(getResources().getString(R.string.dialog_title), getResources().getString(R.string.only_login_alert));
        // Confirm clears the flag, so later onResume calls dismiss the dialog instead of showing
        // it, and then opens VerifyMobileActivity with onlyLogin=true.
        onlyLoginDialog.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MyApplication.setHasT(false);
                Intent intent=new Intent(BaseFragmentActivityGroup.this, VerifyMobileActivity.class);
                intent.putExtra("onlyLogin", true);
                startActivity(intent);
                
            }
        });
        // Not cancelable, so confirm is the only way to close it.
        onlyLoginDialog.setCancelable(false);
        onlyLoginDialog.show();
        return onlyLoginDialog;
    }

    /**
     * 倒计时实现类，继承自CountDownTimer 参数1：倒计时总时间 参数2：每次下跳的时间间隔
     */
    class TimeCount extends CountDownTimer {

        /**
         * Must be non-null; it receives both timer callbacks.
         */
        private CountTimer timer;

        public TimeCount(CountTimer timer, long millisInFuture, long countDownInterval) {
            // Example: new TimeCount(cb, 3000, 1000).start() calls cb.onTimeTick roughly once a
            // second with the remaining milliseconds, then calls cb.onTimeFinish once.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            this.timer = timer;
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            timer.onTimeFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            timer.onTimeTick(millisUntilFinished);
        }
    }

    /**
     * Listener that TimeCount forwards its ticks and finish call to.
     */
    public interface CountTimer {
        public void onTimeTick(long millisUntilFinished);

        public void onTimeFinish();
    }

}
