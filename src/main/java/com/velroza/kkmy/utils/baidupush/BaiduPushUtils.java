/*
 * Static helpers for push-related UI: checking the app's activity stack for the detail screen,
 * clearing login state after a kick, and posting status-bar notifications that open an activity of
 * this app. addNotification builds the launch Intent with extras chosen by pushType, parsing
 * pushContent as JSON for the activity and information types. It wraps that Intent in a
 * PendingIntent and replaces any earlier notification under the same id.
 */
package com.velroza.kkmy.utils.baidupush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.KkmyPreferences;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushUtils {
	
	/**判断本应用是否存在详情页面**/
	public static boolean haveDetailActivity(Context context){
		
		String detailActivityName = context.getPackageName() + ".ui.SendServiceDetailActivity";
		// Linear scan of MyApplication.activityList by component class name; an empty list gives
		// false.
		for (int i = 0; i < MyApplication.activityList.size(); i++) {
			if(detailActivityName.equals(MyApplication.activityList.get(i).getComponentName().getClassName())){
				return true;
			}
		}
		return false;
		
	}
	
	/**重置hasT为true，重置userinfo**/
	public static void releaseResource(Context context){
		MyApplication.setHasT(true);
		KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(context);
		sp.clearUserInfo(context);
	}
	
	/**
	 * T 通知
	 */
	public static void addTOtherNotification(Context context,String targetPackage){
		
		// Posts under notification id 1 with pushType TYPE_T_OTHER, whose literal 01 is the int 1.
		addNotification(context, R.drawable.icon_user_notice, 
				"账号已在别处登录", "账号已在别处登录，你被迫下线！", 
				BaiduPushConstant.TYPE_T_OTHER, 
				null, 
				1,
				targetPackage);
	}
	

	/**
	 * 添加通知栏提示
	 * @param pushType 消息类型(请看常量类)
	 * @param pushContent 消息详细内容
	 */
	public static void addNotification(Context context,int iconId,String title,String tickerText,int pushType,String pushContent,int notificationId,String targetPackage){
		Notification myNotification = new Notification();
		 
		myNotification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONGOING_EVENT;// 设置状态通知的标志
		myNotification.icon = iconId;// 设置状态栏显示的图标
		myNotification.tickerText = tickerText;// 当状态栏的图标出现时，在状态栏做跑马灯显示的提示
		myNotification.defaults = Notification.DEFAULT_SOUND;
		// targetPackage is used as the activity class name, so it must be a full class name within
		// this package, e.g. the package name plus ".ui.VerifyMobileActivity".
		ComponentName component = new ComponentName(context.getPackageName(), targetPackage);
		Intent notifyIntent = new Intent();
		notifyIntent.setComponent(component);
		notifyIntent.putExtra("pushType", pushType);
		notifyIntent.putExtra("pushContent", pushContent);
		notifyIntent.putExtra("isFromNotice", true);		//需要处理好返回键逻辑，避免退出本应用
		if(BaiduPushConstant.TYPE_GET_ACTIVITY == pushType){
			//营销部分获得活动
			try {
				// pushContent must be JSON holding "activityId"; on JSONException only the trace
				// is printed, and the notification is still posted without these extras.
				JSONObject object = new JSONObject(pushContent);
				String activeId = object.getString("activityId");
				notifyIntent.putExtra("activityId", activeId);			//活动id
				notifyIntent.putExtra("urlType", "1");			//	活动
				notifyIntent.putExtra("entranceType", "1");			//	入口类型
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(BaiduPushConstant.TYPE_T_OTHER == pushType){
			//被踢
			notifyIntent.putExtra("onlyLogin", true);
		}
		// This is a separate if rather than else-if, but a pushType matches only one of these
		// constants, so at most one block adds extras.
		if(BaiduPushConstant.TYPE_NEW_INFORMATION == pushType){
			//获得资讯
			try {
				// Same handling as the activity case, using "contentId" and urlType "3" instead of
				// "1".
				JSONObject object = new JSONObject(pushContent);
				String contentId = object.getString("contentId");
				notifyIntent.putExtra("contentId", contentId);			//资讯id
				notifyIntent.putExtra("urlType", "3");			//	资讯
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
		// overwrite the extras behind an older notification.
		PendingIntent appIntent = PendingIntent.getActivity(
				context.getApplicationContext(), UUID.randomUUID().hashCode(),
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);//每次使用不同的requestCode
		myNotification.setLatestEventInfo(context, title, tickerText,
				appIntent);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling this id and id 0 first removes any earlier notice under those ids before the
		// new one is shown.
		nm.cancel(notificationId);
		nm.cancel(0);
		nm.notify(notificationId, myNotification); // 通知一下才会生效
	}
	
	
}
