/*
 * Starts the Baidu push service when no push ids are stored yet, and reports the push ids to the
 * app's own server on a repeating timer. startBindBaiduPush posts MSG_START messages that call
 * PushManager.startWork on the handler's thread. startBindOwnServer runs doBindOwnServer at once
 * and then every five minutes on a Timer thread. A success reply posts
 * MSG_BIND_OWN_SERVER_SUCCESS, and the handler then either restarts push binding or stops the
 * timer, depending on the ids read in the last attempt; appId, channelId and userId carry that
 * state between the timer thread and the handler.
 */
package com.velroza.kkmy.utils.baidupush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.velroza.kkmy.ILog;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.BindOwnServerTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 百度push辅助类
 */
public class BaiduPushHelper {

	private static final int MSG_START = 1;
	private static final int MSG_BIND_OWN_SERVER_SUCCESS = 2;	//绑定服务器成功
	
	/**
	 * Extra delayed start attempts for the first startBindBaiduPush call; the loop uses it up, so
	 * later calls send only the immediate attempt.
	 */
	private int tryCount = 2;
	private Context context;
	
	private String channelId;
	private String userId;
	private String appId;
	
	/***开始绑定之后每隔五分钟向服务器发送一次自己的信息**/
	private Timer bindOwnServerTime;
	
	public BaiduPushHelper(Context context) {
		this.context = context;
	}
	
	/***
	 * @param context
	 * @param tryCount 重试启动推送服务的次数
	 */
	public BaiduPushHelper(Context context,int tryCount) {
		this.context = context;
		this.tryCount = tryCount;
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg != null){
				if(msg.what == MSG_START){
					// 以 api_key 方式启动推送服务
					PushManager.startWork(context.getApplicationContext(), 0, AndroidUtils.getMetaValue(context,"api_key"));
				}else if(msg.what == MSG_BIND_OWN_SERVER_SUCCESS){
					// this is the anonymous Handler here, so the log tag is that class rather than
					// BaiduPushHelper.
					ILog.LogD(this.getClass(), "start_bind_own_server request ok!");
					// The fields hold the ids read by the latest doBindOwnServer run; if any is
					// empty, push binding restarts and the timer keeps running.
					if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(userId)){
						startBindBaiduPush();
					}else{
						stopBindOwnServer();
					}
				}
			}
		};
	};

	public void startBindBaiduPush(){
		KkmyPreferences.BaiduPush_Perferences sp = new KkmyPreferences.BaiduPush_Perferences(context);
		// With all three stored ids present, nothing is sent.
		if(!TextUtils.isEmpty(sp.getPerferenceChannelId()) && !TextUtils.isEmpty(sp.getPerferenceAppid()) && !TextUtils.isEmpty(sp.getPerferenceUserId())){
			
		}else{
			handler.sendEmptyMessage(MSG_START);
			// With tryCount 2, the loop logs 1 and then 0, queues two messages both due about 2000
			// ms from now and leaves tryCount at -1, so startWork runs three times in total.
			while (tryCount-- > 0) {
				ILog.LogD(this.getClass(), "bind baidupush tryCount = " + tryCount);
				handler.sendEmptyMessageDelayed(MSG_START, 2000);
			}
		}
	}
	
	/***
	 * 立即开始并每隔五分钟向服务器绑定一次
	 * @param context 
	 */
	public void startBindOwnServer(final Context context) {
		ILog.LogD(this.getClass(), "start_bind_own_server");
		bindOwnServerTime = new Timer();
		// Delay 0 and period 300000 ms, i.e. five minutes; run executes on the Timer's own thread,
		// not on the handler's.
		bindOwnServerTime.schedule(new TimerTask() {
			@Override
			public void run() {
				doBindOwnServer(context.getApplicationContext());
			}
		}, 0, 300000);
	}
	
	/***
	 * 停止定时向服务器绑定
	 */
	public void stopBindOwnServer(){
		if(bindOwnServerTime != null){
			ILog.LogD(this.getClass(), "stop_bind_own_server");
			// A cancelled Timer cannot be scheduled again, so the reference is dropped and
			// startBindOwnServer builds a new one.
			bindOwnServerTime.cancel();
			bindOwnServerTime = null;
		}
		
	}
	
	/***
	 * 与服务器交互
	 */
	private void doBindOwnServer(Context context) {
		BindOwnServerTask task = new BindOwnServerTask();
		appId = AndroidUtils.getAppID(context);
		channelId = AndroidUtils.getChannelID(context);
		userId = AndroidUtils.getUserID(context);
		// Any empty id or IMEI skips this round with no request; the timer tries again five
		// minutes later.
		if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(AndroidUtils.getImei(context))){
			return;
		}
		KkmyParameters params = new KkmyParameters();
		params.add("appid", appId);
		params.add("userid", userId);
		params.add("channelid", channelId);
		params.add("usertype", "0");
		task.request(context, KkmyServerConstant.getBindOwnServerURL(), "JSON", params, reqBindOwnServerListener);
	}
	
	private KkmyRequestListener<DefaultBean> reqBindOwnServerListener = new KkmyRequestListener<DefaultBean>() {

		@Override
		public void onError(MyException e) {
			return ;
		}

		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(DefaultBean o) {
			// Only the code "000000" counts as success; errors and other codes are ignored, and
			// the timer retries.
			if("000000".equals(String.valueOf(o.getBody().getCode()))){
				//服务器绑定成功
				handler.sendEmptyMessage(MSG_BIND_OWN_SERVER_SUCCESS);
			}
		}
	};
	
	
}
