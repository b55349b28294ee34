/*
 * Base for the app's screens. onCreate runs the subclass hooks in a fixed order. While a screen is
 * in the foreground, a broadcast receiver and the application-wide flag read through
 * MyApplication.isHasT decide whether a non-cancelable dialog sends the user to the mobile
 * verification screen. It also owns one progress dialog that subclasses show and hide, and reports
 * pause and resume to the analytics agent.
 */
package com.velroza.kkmy.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.velroza.kkmy.ILog;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.VerifyMobileActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {
	private static final int DIALOG_FLAG = 1;
	/** 加载框 */
	private Dialog mProgressDialog;
	
	protected CustomDialog onlyLoginDialog;
	
	private SsoReceiver ssoReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before any content view is set, so it runs ahead
		// of the subclass hooks.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Saved state is handed over first so initData and initView can use it; the bundle is null
		// on a fresh start.
		getSaveState(savedInstanceState);
		initData();
		initView();
		setAttribute();
	}
	
	protected void getSaveState(Bundle savedInstanceState){};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog that is still showing, so it is not left attached to a
		// destroyed window.
		dismissProgress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (null != ssoReceiver) {
			// Pairs with initReceiver in onResume, so the login broadcast reaches only the screen
			// in the foreground.
			unregisterReceiver(ssoReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ILog.LogD(getClass(), this + " onResume");
		MobclickAgent.onResume(this);
		AndroidUtils.cancelAllNotification(this);
		initReceiver();
        // The verification and welcome screens are matched by simple class name. On them, or when
        // the flag is false, an open login dialog is dismissed and the field cleared so the next
        // prompt builds a new one.
        if (MyApplication.isHasT() && !getClass().getSimpleName().equals("VerifyMobileActivity") 
        		&& !getClass().getSimpleName().equals("WelcomeActivity")) {
			//强制提示用户登录
			showOnlyLoginDialog();
		}else {
			//消除提示框
			if (onlyLoginDialog != null && onlyLoginDialog.isShowing()) {
				onlyLoginDialog.dismiss();
				onlyLoginDialog = null;
			}
			
		}
	}
	
	/**
	 * 注册广播接收器
	 */
	private void initReceiver() {
		ssoReceiver = new SsoReceiver();
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("ONLY_LOGIN_ACTION");
		registerReceiver(ssoReceiver, myFilter);
	}
	
	/**
	 * 显示ProgressDialog
	 * @param title ProgressDialog的标题（未使用）
	 * @param message ProgressDialog的消息
	 * @param isCancel 是否可以取消ProgressDialog
	 */
	public void showProgress(String title, String message, boolean isCancel) {
		// An OutOfMemoryError while building the layout is caught, leaving the screen without a
		// dialog instead of crashing.
		try {
			// When a progress dialog is already showing, the call does nothing, so the earlier
			// message stays; the title argument is never used.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = new Dialog(this, R.style.CustomDialog);
				mProgressDialog.setContentView(R.layout.dialog_progress);
				mProgressDialog.setCancelable(isCancel);
				TextView tv = (TextView) mProgressDialog.findViewById(R.id.progress_msg);
				tv.setText(message);
				mProgressDialog.show();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/** 隐藏ProgressDialog */
	public void dismissProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示强制登录的提示对话框
	 */
	private CustomDialog showOnlyLoginDialog() {
		// Reuses a dialog that is still showing, so repeated resumes or broadcasts don't stack
		// prompts.
		if (onlyLoginDialog != null && onlyLoginDialog.isShowing()) {
			return onlyLoginDialog;
		}
		onlyLoginDialog = new CustomDialog(this, R.layout.custom_dialog, DIALOG_FLAG);
		onlyLoginDialog.setTitleContent(getResources().getString(R.string.dialog_title),
				getResources().getString(R.string.only_login_alert));
		onlyLoginDialog.setPositiveButton(getString(R.string.dialog_confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clearing the flag before leaving keeps the next onResume from prompting
						// again.
						MyApplication.setHasT(false);
						Intent intent = new Intent(BaseActivity.this, VerifyMobileActivity.class);
						intent.putExtra("onlyLogin", true);
						startActivity(intent);
					}
				});
		// Not cancelable, so back cannot dismiss it and the confirm button is the only way out.
		onlyLoginDialog.setCancelable(false);
		onlyLoginDialog.show();

		return onlyLoginDialog;
	}

	/** 初始化数据 */
	protected abstract void initData();

	/** 初始化View */
	protected abstract void initView();

	/** 设置属性 */
	protected abstract void setAttribute();
	
	/**
	 * SSO免登（注册广播接收器，接收重新登录消息）
	 */
	private class SsoReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ONLY_LOGIN_ACTION".equals(intent.getAction())) {
				showOnlyLoginDialog();   //显示强制登录的提示对话框
			}
		}
		
	}
	
}
