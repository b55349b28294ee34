/*
 * Base class for the app's ActivityGroup screens that fixes a lifecycle order and supplies shared
 * dialogs. onCreate adds the instance to MyApplication.activityList, then runs the intent-extras
 * hook and the three abstract init steps. onDestroy removes it again, and the quit dialog walks
 * that same list to finish every screen before killing the process. Between onStart and onStop a
 * receiver listens for an "ONLY_LOGIN_ACTION" broadcast. That broadcast, like onResume when
 * MyApplication.isHasT() is true, raises a non-cancelable dialog that sends the user to
 * VerifyMobileActivity. Clicks routed through onClick are debounced before reaching
 * handleClickEvent, and messages posted to commonHandler reach handMsg.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.app.ActivityGroup;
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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velroza.kkmy.ILog;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.service.UnReadSumAsync;
import com.velroza.kkmy.speex.SpeexPlayer;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivityGroup extends ActivityGroup implements View.OnClickListener {

    /**
     * Passed as the third argument to the CustomDialog built in showOnlyLoginDialog.
     */
    private static final int DIALOG_FLAG = 1;
    /**
     * 程序进入后台运行
     */
    public static final int NOTIFYTION_CODE = 0;

    /**
     * Key under which onSaveInstanceState stores MY_PID.
     */
    protected static final String PID_FLAG = "pidFlag";

    /**
     * Read once when the class is initialised, so it holds the id of the process that loaded it;
     * the quit dialog kills this id and onSaveInstanceState saves it.
     */
    protected static final int MY_PID = android.os.Process.myPid();
    protected Intent mIntent;// 获取该Activity的Intent对象
    private Dialog mProgressDialog;// 进程显示对话框
    // 退出dialog
    protected Dialog quitDialog;
    // 上一次点击时间
    private long lastClick;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity,
     * normally the main thread, so handMsg runs there; subclasses override handMsg instead of
     * replacing this handler.
     */
    protected Handler commonHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handMsg(msg);
        }
    };

    /**
     * Callbacks for createQuitDialog: handlePositiveEvent runs before the activities are finished
     * and the process is killed, and handleCancelBtEvent runs after the dialog has been cancelled
     * and cleared.
     */
    public interface QuitDialogEvent {
        void handlePositiveEvent();

        void handleCancelBtEvent();
    }

    /**
     * ProgressDialog whose onCreate swaps in the dialog_progress layout.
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

        /**
         * Shows this instance, so the settings applied to the caller's dialog carry over to the
         * one displayed.
         */
        public CustomProgressDialog show(Context ctx) {
            show();
            return this;
        }
    }

    /** 返回false时跳过onCreate中的初始化 */
    public boolean handlerBundle(Bundle bundle) {
        return true;
    }

    /**
     * Builds and shows the exit dialog only when quitDialog is null, so repeated calls while it is
     * open do nothing; it is not cancelable, so only its two buttons close it.
     */
    protected void createQuitDialog(final QuitDialogEvent event) {
        if (quitDialog == null) {
            quitDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title)
                    .setMessage(R.string.exit_sure)
                    .setIcon(R.drawable.ic_launcher)
                    .setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // The callback runs first so it still sees live activities; then every
                            // activity in the shared list is finished and the process is killed,
                            // so nothing in the app runs after this handler.
                            if (event != null) event.handlePositiveEvent();
                            // 将保存在内存中的Activity清除
                            // 关闭掉所有Activity
                            for (Activity locActivity : MyApplication.activityList)
                                locActivity.finish();
                            // 杀死该应用进程
                            android.os.Process.killProcess(MY_PID);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the field first lets the next createQuitDialog call build a
                            // fresh dialog.
                            cancelQuitDialog();
                            if (event != null) event.handleCancelBtEvent();
                        }
                    }).create();
            quitDialog.setCancelable(false);
            quitDialog.show();
        }
    }

    /**
     * Cancels, dismisses and forgets the exit dialog; does nothing when none exists.
     */
    protected void cancelQuitDialog() {
        if (quitDialog != null) {
            quitDialog.cancel();
            quitDialog.dismiss();
            quitDialog = null;
        }
    }

    /**
     * Wraps one CustomProgressDialog with a fixed message; once cancelDialog clears loadingDialog,
     * showDialog does nothing, so each new spinner needs a new wrapper.
     */
    public class MyProgressDialg {
        private Context context;
        private CustomProgressDialog loadingDialog;
        private String message;

        public MyProgressDialg(Context context, int resID) {
            super();
            this.context = context;
            this.loadingDialog = new CustomProgressDialog(context);
            // The resource string is resolved here, at construction, not when the dialog is shown.
            this.message = context.getResources().getString(resID);
        }

        public MyProgressDialg(Context context, String message) {
            super();
            this.context = context;
            this.loadingDialog = new CustomProgressDialog(context);
            this.message = message;
        }

        /**
         * Style, message and non-cancelable state are set before showing, so they are in place
         * when the dialog appears.
         */
        public void showDialog() {
            if (loadingDialog != null) {
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setMessage(message);
                loadingDialog.setCancelable(false);
                loadingDialog.show(context);
            }
        }

        /**
         * Dismisses the dialog this wrapper holds, which is the same instance shown by
         * showDialog.
         */
        public void cancelDialog() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                loadingDialog = null;
            }
        }

    }

    /**
     * 显示提示对话框
     * 
     * @param title
     *            提示标题
     * @param message
     *            提示信息
     * @param isCancel
     *            是否可以取消对话框
     */
    public void showProgress(String title, final String message, boolean isCancel) {
        try {
            // A new dialog is built only when none exists or the previous one is no longer
            // showing; while one is visible the call does nothing and the new message is not
            // applied.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = new Dialog(this, R.style.CustomDialog);
                mProgressDialog.setContentView(R.layout.dialog_progress);
                mProgressDialog.setCancelable(isCancel);
                TextView textView = (TextView) mProgressDialog.findViewById(R.id.progress_msg);
                textView.setText(message);
                mProgressDialog.show();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument form, but the dialog keeps its default cancelability and any
     * Exception is also swallowed.
     */
    public void showProgress(String title, final String message) {
        try {
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = new Dialog(this, R.style.CustomDialog);
                mProgressDialog.setContentView(R.layout.dialog_progress);
                TextView textView = (TextView) mProgressDialog.findViewById(R.id.progress_msg);
                textView.setText(message);
                mProgressDialog.show();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消对话框显示
     */
    public void dismissProgress() {
        // The reference is kept after dismissal; the next showProgress sees it is not showing and
        // replaces it.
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
            // one, and ignored clicks do not move lastClick. Example: a click handled at 10000 is
            // followed by one ignored at 11500 (1500 ms) and one handled at 12001 (2001 ms).
            // Because lastClick starts at 0, the first click always passes.
            if (System.currentTimeMillis() - lastClick > 2000) {
                lastClick = System.currentTimeMillis();
                handleClickEvent(v);
            }
        }
    }

    /**
     * Keeps onCreate's bundle for subclasses, since setAttribute here takes no argument.
     */
    protected Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ILog.LogD(getClass(), this + " onCreate");
        this.savedInstanceState = savedInstanceState;
        // The instance stays in the list until onDestroy, even when handlerBundle returns false
        // and initialisation is skipped.
        MyApplication.activityList.add(this);
        // A window feature must be requested before any content is set, which is why this precedes
        // the init hooks below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hook order is handleBundle with the intent extras (null when the intent carries none),
        // then initData, initView and setAttribute; returning false skips all four.
        if (handlerBundle(savedInstanceState)) {
            // 获取该Activity的Intent对象
            mIntent = getIntent();
            if (mIntent != null) {
                Bundle bundle = mIntent.getExtras();
                handleBundle(bundle);
            }
            initData();
            initView();
            setAttribute();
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
    protected abstract void setAttribute();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ILog.LogD(getClass(), this + " onDestroy");
        // Hides any visible progress dialog, clears the background-running notification posted by
        // addNotification, and drops this instance from the shared list so the quit dialog no
        // longer finishes it.
        dismissProgress();
        AndroidUtils.cancelNotification(this, NOTIFYTION_CODE);
        MyApplication.activityList.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ILog.LogD(getClass(), this + " onPause");
        // Paired with MobclickAgent.onResume in onResume for the analytics library's page
        // tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILog.LogD(getClass(), this + " onResume");
        MobclickAgent.onResume(this);

        // Clears every notification once the screen is back in front.
        AndroidUtils.cancelAllNotification(BaseActivityGroup.this);
        // The exemption checks the simple class name only, so any subclass named LoginActivity is
        // skipped; when the flag is false, a dialog still showing from an earlier call is
        // dismissed and forgotten.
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
        ILog.LogD(getClass(), this + " onStart");
        // A new receiver is registered on every start and unregistered in onStop, keeping one
        // registration per start/stop cycle.
        initReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ILog.LogD(getClass(), this + " onStop");
        KkmyPreferences.Setting_Perferences set_sp = new KkmyPreferences.Setting_Perferences(getApplicationContext());
        set_sp.getPerferenceStatusBar();
        // myReceiver is assigned in onStart, so it is set here once the activity has started.
        if (myReceiver != null) unregisterReceiver(myReceiver);
        try {
            // Stops any SpeexPlayer playback when the screen leaves the foreground; a failure is
            // only logged.
            SpeexPlayer.getInstance("").stopPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 当屏幕方向改变时，此方法被调用
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves this process's id alongside the framework's own state.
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
        if (!AndroidUtils.isOwnerActivity(BaseActivityGroup.this)) {
            // The cast requires an Activity context; the target name is the package plus "." plus
            // the local class name, e.g. package "com.example" and local name "ui.Home" give
            // "com.example.ui.Home".
            AndroidUtils.addNotification(context, R.drawable.icon_user_notice, R.string.app_name, R.string.run_in_background, NOTIFYTION_CODE,
                    context.getPackageName() + "." + ((Activity) context).getLocalClassName());
        }
    }

    /** 处理消息事件 */
    protected void handMsg(Message msg) {
    }

    private IntentFilter myFilter;
    private CommenReceiver myReceiver;
    protected CustomDialog onlyLoginDialog;

    private void initReceiver() {
        // Each call creates a fresh receiver and filter for the "ONLY_LOGIN_ACTION" broadcast; the
        // previous receiver was released in onStop.
        myReceiver = new CommenReceiver();
        myFilter = new IntentFilter();
        myFilter.addAction("ONLY_LOGIN_ACTION");
        registerReceiver(myReceiver, myFilter);
    }

    private class CommenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ONLY_LOGIN_ACTION".equals(intent.getAction())) {
                // showOnlyLoginDialog itself skips creating a second dialog when one is already
                // visible.
                showOnlyLoginDialog();
            } else if ("com.velroza.action.getUnReadSum".equals(intent.getAction())
                    && !TextUtils.isEmpty(AndroidUtils.getLoginUserID(context))) {
                new UnReadSumAsync(context, "User", Integer.parseInt(AndroidUtils.getLoginUserID(context)));
            }
        }
    }

    private CustomDialog showOnlyLoginDialog() {
        // Returns the visible dialog instead of stacking another; a dismissed one is replaced by a
        // new instance.
        if (onlyLoginDialog != null && onlyLoginDialog.isShowing()) return onlyLoginDialog;
        onlyLoginDialog = new CustomDialog(this, R.layout.custom_dialog, DIALOG_FLAG);
        onlyLoginDialog.setTitleContent(getResources().getString(R.string.dialog_title), getResources().getString(R.string.only_login_alert));
        // Confirm clears the application flag before opening VerifyMobileActivity with
        // onlyLogin=true, so a later onResume dismisses this dialog instead of raising it again.
        onlyLoginDialog.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MyApplication.setHasT(false);
                Intent intent = new Intent(BaseActivityGroup.this, VerifyMobileActivity.class);
                intent.putExtra("onlyLogin", true);
                startActivity(intent);

            }
        });
        // Not cancelable, so the confirm button is the only way the user can close it.
        onlyLoginDialog.setCancelable(false);
        onlyLoginDialog.show();
        return onlyLoginDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to handleActivityResult, the override point for subclasses.
        handleActivityResult(requestCode, resultCode, data);
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 倒计时实现类，继承自CountDownTimer 参数1：倒计时总时间 参数2：每次下跳的时间间隔
     */
    class TimeCount extends CountDownTimer {

        /**
         * Must be non-null; both timer callbacks are forwarded to it.
         */
        private CountTimer timer;

        /**
         * Example: new TimeCount(cb, 60000, 1000).start() calls cb.onTimeTick about once a second
         * with the remaining milliseconds, then calls cb.onTimeFinish once.
         */
        public TimeCount(CountTimer timer, long millisInFuture, long countDownInterval) {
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
     * Receives TimeCount's ticks and its single finish call.
     */
    public interface CountTimer {
        public void onTimeTick(long millisUntilFinished);

        public void onTimeFinish();
    }
}
