/*
 * Handles three kinds of broadcast in one onReceive: push messages, push-service bind results and
 * connectivity changes, while notification clicks are matched but ignored. A push message is acted
 * on only when the user is logged in. Its JSON is mapped to PushTypeOneBean, an unread-count
 * refresh is broadcast, and the numeric pushType picks the action. When
 * AndroidUtils.isOwnerActivity is false, most types post a notification and some also broadcast to
 * the app's receivers; when it is true, most types only broadcast and MyApplication.ring is then
 * called. A successful bind stores appid, channel id and user id in KkmyPreferences, and a Wi-Fi
 * or mobile connection restarts syncing for a logged-in user.
 */
package com.velroza.kkmy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.bean.PushTypeOneBean;
import com.velroza.kkmy.crash.SaveDebugMessage;
import com.velroza.kkmy.service.DownLoadService;
import com.velroza.kkmy.service.KickOfflineSevice;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.OnlyLoginHelper;
import com.velroza.kkmy.utils.baidupush.BaiduPushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver：处理透传消息、绑定结果以及网络变化广播。
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	/**
	 * 接收推送及网络变化广播的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param intent
	 *            接收到消息的intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		ILog.LogD(getClass(), ">>> Receive intent: \r\n" + intent);
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {

			if (intent.getExtras() != null) {
				String message = intent.getExtras().getString(
						"message_string");
				// The raw payload is saved for debugging before the login check, so messages that
				// arrive while logged out are still recorded.
				SaveDebugMessage.getInstance().saveDebug(message, 0);
				ILog.LogI(getClass(), "onMessage: " + message);
				ILog.LogD(getClass(), "EXTRA_EXTRA = " + intent.getStringExtra("extra_extra_custom_content"));

				// 判断是否登录
				if (AndroidUtils.isLogin(context)) {
					// The payload's title and description become the notification title and text,
					// while custom_content carries pushType and pushContent.
					PushTypeOneBean bean = JSON.parseObject(message,
							PushTypeOneBean.class);
					// pushType must be a decimal integer string; a message without custom content
					// or with any other pushType is logged and dropped.
					int pushType;
					try {
						pushType = Integer.valueOf(bean.getCustom_content()
								.getPushType());
					} catch (RuntimeException e) {
						ILog.LogD(getClass(), "Parse push message error: " + e);
						return;
					}
					String pushContent = bean.getCustom_content()
							.getPushContent();
					System.out.println("pushContent = " + pushContent);
					String title = bean.getTitle();
					String content = bean.getDescription();
					// Sent for every message whose pushType parses, before the pushType dispatch
					// and in both branches, so unread counts refresh even for type 1 and unknown
					// types.
					Intent upIntent = new Intent("com.velroza.action.getUnReadSum");
					context.sendBroadcast(upIntent);
					// With isOwnerActivity false, types 201, 203, 205 and 207 post a notification
					// and also broadcast to in-app receivers, while 301 and 401 only notify. Any
					// other value notifies with code 100 aimed at MainActivity, and no ring is
					// played on this path.
					if (!AndroidUtils.isOwnerActivity(context)) {
						// Type 1 only starts KickOfflineSevice, in this branch and in the owner
						// branch below.
						if (pushType == 1) {
							// 剔除登录
							Intent in = new Intent(context,
									KickOfflineSevice.class);
							context.startService(in);

						} else if (pushType == 203) {
							// 跳转到客服消息列表
							BaiduPushUtils.addNotification(context,
									R.drawable.icon_user_notice, title, content,
									203, pushContent, 102,
									context.getPackageName()+".ui.MyConversationActivity");

							sendBrocast(context, "SERVER_FINISH_TO_MAIN",
									pushType, pushContent);

						} else if (pushType == 207) {
							// 调用对应的广播接口
							BaiduPushUtils.addNotification(context,
									R.drawable.icon_user_notice, title, content,
									207, pushContent, 207,
									context.getPackageName()+".ui.MyConversationActivity");
							
							sendBrocast(context, "ACTION_START_PEISONG",
									pushType, pushContent);

						} else if (pushType == 205) {
							// 调用对应的广播接口
							BaiduPushUtils.addNotification(context,
									R.drawable.icon_user_notice, title, content,
									205, pushContent, 205,
									context.getPackageName()+".ui.MyConversationActivity");

							sendBrocast(context, "ORDER_BE_CANCEL_ACTION",
									pushType, pushContent);

						} else if (pushType == 201) {
							// 刷新客服消息图标
							BaiduPushUtils.addNotification(context,
									R.drawable.icon_user_notice, title, content,
									201, pushContent, 201,
									context.getPackageName()+".ui.MyConversationActivity");

							sendBrocast(context, "GET_MESSAGE_ACTION",
									pushType, pushContent);

						} else if (pushType==301) {
							//通知栏中的消息	
							KkmyPreferences.UserInfo_Perferences uP = new KkmyPreferences.UserInfo_Perferences(context);
							// Updates the stored new-activity count before the notification is
							// posted; the owner branch below does the same for 301.
							uP.setNewActivityCount(context);
							BaiduPushUtils.addNotification(context, R.drawable.icon_user_notice, title, content, 301, pushContent, 301 ,context.getPackageName()+".ui.WebActivity");
						}else if (pushType==401) {
							//通知栏中的消息	
							BaiduPushUtils.addNotification(context, R.drawable.icon_user_notice, title, content, 401, pushContent, 401 ,context.getPackageName()+".ui.WebActivity");
						}
						
						else {
							// 跳转到主页
							BaiduPushUtils.addNotification(context, R.drawable.icon_user_notice, title, content, 100, pushContent, 100 ,context.getPackageName()+".ui.MainActivity");
						}
					} else {
						// With isOwnerActivity true, types 201, 203, 205 and 207 are broadcast
						// inline with the same extras and package restriction as sendBrocast but
						// without a notification, while 301 and 401 still notify. Types 1 and 301
						// return before the ring below; 201, 203, 205, 207, 401 and any unknown
						// type reach it.
						switch (pushType) {
						case 1:
							// 剔除登录
							Intent in = new Intent(context,
									KickOfflineSevice.class);
							context.startService(in);
							return;
						case 201:
							// 刷新客服消息图标
							Intent gmIntent = new Intent(
									"GET_MESSAGE_ACTION");
							gmIntent.putExtra("pushType",
									201);
							gmIntent.putExtra("pushContent", pushContent);
							gmIntent.setPackage(context.getPackageName());
							context.sendBroadcast(gmIntent);
							
							break;
						case 203:
							Intent getOrderIntent = new Intent(
									"SERVER_FINISH_TO_MAIN");
							getOrderIntent.putExtra("pushType", pushType);
							getOrderIntent.putExtra("pushContent", pushContent);
							getOrderIntent.setPackage(context.getPackageName());
							context.sendBroadcast(getOrderIntent);
							break;
						case 207:
							// 调用对应的广播接口
							Intent startPeisongIntent = new Intent(
									"ACTION_START_PEISONG");
							startPeisongIntent.putExtra("pushType",
									207);
							startPeisongIntent.putExtra("pushContent",
									pushContent);
							startPeisongIntent.setPackage(context.getPackageName());
							context.sendBroadcast(startPeisongIntent);
							break;
						case 205:
							// 调用对应的广播接口
							Intent obcIntent = new Intent(
									"ORDER_BE_CANCEL_ACTION");
							obcIntent.putExtra("pushType",
									205);
							obcIntent.putExtra("pushContent", pushContent);
							obcIntent.setPackage(context.getPackageName());
							context.sendBroadcast(obcIntent);
							break;
						case 301:
							
							KkmyPreferences.UserInfo_Perferences uP = new KkmyPreferences.UserInfo_Perferences(context);
							uP.setNewActivityCount(context);
							BaiduPushUtils.addNotification(context, R.drawable.icon_user_notice, title, content, 301, pushContent, 301 ,context.getPackageName()+".ui.WebActivity");
							return;
						case 401:
				
							BaiduPushUtils.addNotification(context, R.drawable.icon_user_notice, title, content, 401, pushContent, 401 ,context.getPackageName()+".ui.WebActivity");
							break;
						default:
							break;
						}
						// 铃声
						MyApplication.ring(context);
					}

				}

			}
		}
		// 绑定结果
		else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			// error_msg is read as an int that defaults to 0, so a bind result without it is
			// treated as success.
			String method = intent.getStringExtra("method");
			int result = intent.getIntExtra("error_msg", 0);
			String content = "";
			// content arrives as bytes and is decoded with the platform default charset; when it
			// is absent it stays empty, and the JSON parse below then throws.
			if (intent.getByteArrayExtra("content")!=null) {
				content = new String(intent
						.getByteArrayExtra("content"));
			}
			ILog.LogD(getClass(), "onMessage: method : " + method);
			ILog.LogD(getClass(), "onMessage: result : " + result);
			ILog.LogD(getClass(), "onMessage: content : " + content);

			if (result==0) {
				String appid = "";
				String userId = "";
				String channelId = "";
				// If parsing fails partway, fields read before the failure keep their values and
				// the rest stay empty; savePushUserInfo still runs with whatever was read.
				try {
					JSONObject jsonContent = new JSONObject(content);
					JSONObject params = jsonContent.getJSONObject("response_params");
					appid = params.getString("appid");
					channelId = params.getString("channel_id");
					userId = params.getString("user_id");
				} catch (JSONException e) {
					ILog.LogD(getClass(), "Parse bind json infos error: " + e);
				}
				KkmyPreferences.BaiduPush_Perferences sp = new KkmyPreferences.BaiduPush_Perferences(context);
				sp.savePushUserInfo(context, appid, channelId, userId);
			}
		}

		// 通知点击时不做处理
		else if (intent.getAction()
				.equals("com.baidu.android.pushservice.action.notification.CLICK")) {
		}
		// 网络变化的时候
		else if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Wi-Fi is checked before mobile, so when both report CONNECTED the refresh runs once,
			// through the Wi-Fi branch.
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				// 判断WIFI
				int intNet = ConnectivityManager.TYPE_WIFI;
				NetworkInfo netInfo = cm.getNetworkInfo(intNet);
				State state = netInfo != null ? netInfo.getState() : null;

				// 判断GPRS
				int intNetG = ConnectivityManager.TYPE_MOBILE;
				NetworkInfo netInfoG = cm.getNetworkInfo(intNetG);
				State stateG = netInfoG != null ? netInfoG.getState() : null;

				if (state != null && State.CONNECTED == state) {
					ILog.LogD(getClass(), "网络打开广播！");
					if (AndroidUtils.isLogin(context)) {
						// For a logged-in user, a connection starts DownLoadService with
						// intentFlag 3, sends the refreshList broadcast and runs
						// OnlyLoginHelper.doCheckOnlyLogin.
						Intent mIntent = new Intent(context,DownLoadService.class);
						mIntent.putExtra("intentFlag", 3);
						context.startService(mIntent);
						context.sendBroadcast(new Intent("com.velroza.action.refreshList"));
						OnlyLoginHelper onlyLoginHelper = new OnlyLoginHelper(context);
						onlyLoginHelper.doCheckOnlyLogin();
					}

				} else if (stateG != null && State.CONNECTED == stateG) {
					ILog.LogD(getClass(), "网络打开广播！");
					if (AndroidUtils.isLogin(context)) {
						Intent mIntent = new Intent(context,DownLoadService.class);
						mIntent.putExtra("intentFlag", 3);
						context.startService(mIntent);
						context.sendBroadcast(new Intent("com.velroza.action.refreshList"));
						OnlyLoginHelper onlyLoginHelper = new OnlyLoginHelper(context);
						onlyLoginHelper.doCheckOnlyLogin();
					}

				}
			} catch (Exception e) {
				// Any exception in the connectivity lookup, such as one from a null
				// ConnectivityManager, is printed and the broadcast is otherwise ignored.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Broadcasts action with pushType and pushContent extras; setPackage limits delivery to
	 * receivers inside this app, so other installed apps do not get the push content.
	 */
	private void sendBrocast(Context context, String action, int pushType,
			String pushContent) {
		Intent gmIntent = new Intent(action);
		gmIntent.putExtra("pushType", pushType);
		gmIntent.putExtra("pushContent", pushContent);
		gmIntent.setPackage(context.getPackageName());
		context.sendBroadcast(gmIntent);
	}
}
