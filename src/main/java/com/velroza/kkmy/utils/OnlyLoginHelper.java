/*
 * Asks the server whether the logged-in account is still the only active login, and when it is
 * not, logs the user out locally and alerts them. doCheckOnlyLogin sends the phone number and the
 * stored push ids. The request listener turns each outcome into a message for mHandler, which
 * decides whether refreshUI runs. refreshUI clears the stored user info first, then either
 * broadcasts "ONLY_LOGIN_ACTION" with a sound or posts a status-bar notice that opens
 * VerifyMobileActivity.
 */
package com.velroza.kkmy.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.CheckOnlyLoginTask;
import com.velroza.kkmy.utils.baidupush.BaiduPushUtils;

public class OnlyLoginHelper {
	
	private static final int MSG_HAD_T = 1;				// 被踢
	private static final int MSG_NOT_HAD_T = 2;			// 未被踢
	private static final int MSG_REQ_FAILED = 3;			// 请求连接失败
	private Context context;
	/**
	 * When true, a failed check also leads to refreshUI, not only a code-0 reply.
	 */
	private boolean receivedPush = false;				// 是否是被踢push引起的T
	
	public OnlyLoginHelper(Context context,boolean receivedPush) {
		this.context = context;
		this.receivedPush = receivedPush;
	}
	
	public OnlyLoginHelper(Context context) {
		this(context,false);
	}
	
	public void doCheckOnlyLogin(){
		
		KkmyPreferences.BaiduPush_Perferences sp = new KkmyPreferences.BaiduPush_Perferences(context);
		CheckOnlyLoginTask task = new CheckOnlyLoginTask();
		KkmyParameters params = new KkmyParameters();
		params.add("tel", AndroidUtils.getLoginUserNo(context));
		params.add("userType", "0");
		params.add("userId", sp.getPerferenceUserId());
		params.add("channelId", sp.getPerferenceChannelId());
		params.add("appId", sp.getPerferenceAppid());
		task.request(context, KkmyServerConstant.getOnlyLoginURL(), "JSON", params, reqCheckOnlyLoginListener);
		
	}
	
	private KkmyRequestListener<DefaultBean> reqCheckOnlyLoginListener = new KkmyRequestListener<DefaultBean>() {
		
		@Override
		public void onError(MyException e) {
			
			// Every error path, a null exception or any code, ends in MSG_REQ_FAILED; the cases
			// only group codes.
			if(e == null){
				mHandler.sendEmptyMessage(MSG_REQ_FAILED);
			}else{
				switch (e.getExceptionCode()) {
		        case 1:
		        case 2:
		        case 3:
		        case 4:
		        	mHandler.sendEmptyMessage(MSG_REQ_FAILED);
		        	break;
		        default:
		        	mHandler.sendEmptyMessage(MSG_REQ_FAILED);
					break;
				}
			}
			
		}
		
		@Override
		public void OnStart() {
		}
		
		@Override
		public void OnPaserComplete(DefaultBean o) {
			try {
				// Body code 0 maps to MSG_HAD_T and any other code to MSG_NOT_HAD_T; a null o or
				// body throws inside the try and is reported as MSG_REQ_FAILED.
				if("0".equals(String.valueOf(o.getBody().getCode()))){
					mHandler.sendEmptyMessage(MSG_HAD_T);
				}else{
					mHandler.sendEmptyMessage(MSG_NOT_HAD_T);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(MSG_REQ_FAILED);
			}
		}
	};
	
	/**
	 * Created along with the helper, so request callbacks, from whatever thread they arrive, are
	 * handled on that thread's Looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg != null){
				switch (msg.what) {
				case MSG_HAD_T:
					refreshUI();
					break;
				case MSG_NOT_HAD_T:
					break;
				case MSG_REQ_FAILED:
					if(receivedPush){
						refreshUI();
					}
					break;
				default:
					break;
				}
			}
		 };
	};
	
	private void refreshUI(){
		
		// Session data is cleared before the UI choice, so the user is logged out whichever of the
		// broadcast or the notification follows.
		BaiduPushUtils.releaseResource(context);
		//是否是本应用activity为栈顶
		if(AndroidUtils.isOwnerActivity(context)){						//是->，判断是否锁屏->是，发通知栏提示，不是则发ONLY_LOGIN_ACTION广播处理
			// With this app in front but the screen off, a notification is posted instead of the
			// broadcast.
			if(MyApplication.isScreenOff()){								//锁屏
				BaiduPushUtils.addTOtherNotification(context, context.getPackageName() + ".ui.VerifyMobileActivity");
			}else{															//发送被踢广播
				Intent intentV = new Intent("ONLY_LOGIN_ACTION");
				context.sendBroadcast(intentV);
				//声音提示
				MyApplication.ring(context);
			}
		}else{															
			//非本应用通知栏提示，清除所有，并发一条提醒
			AndroidUtils.cancelAllNotification(context);
			BaiduPushUtils.addTOtherNotification(context, context.getPackageName() + ".ui.VerifyMobileActivity");
		}
	}

}
