/*
 * Turns a push message JSON string into visible effects. dispathMessage parses the string with
 * fastjson into a PushMessageBean and switches on its push type. Each case posts a system
 * notification, sends a broadcast, sets flags in UserInfoPreference, or combines these. The
 * notices are built by showNotices, showConsultNotices and showOpenAppNotice, and all of them post
 * through the static NotificationManager that the constructor assigns, so an instance must exist
 * before the static methods run. A kick-off push runs releaseResource, which clears stored user,
 * address and cart state before the user is told.
 */
package com.velroza.kkmy.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.PushMessageBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.ConsultationDetailsActivity;
import com.velroza.kkmy.ui.InquiryHistoryActivity;
import com.velroza.kkmy.ui.MainActivity;
import com.velroza.kkmy.ui.WelcomeActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManagerUtil {

    private Context            mContext;

    public final static int    TYPE_T_OTHER             = 1;

    // push消息推送一般类型
    public final static int    TYPE_OPEN_APP            = 0;                           // 打开App跳转首页
    // 系统消息种类
    public static final int    TYPE_SYSTEM_MESSAGE      = 202;
    public static final int    TYPE_DISABLED_PHARMACIST = 216;                         // 药剂师被禁用
    public final static int    TYPE_GET_MESSAGE         = 212;                         // 收到来自药师的消息回复
    public final static int    TYPE_HELPER_MESSAGE      = 117;                         // 小助手发来的消息
    public final static int    TYPE_MINE_NEW            = 213;                         // 我的页面小蓝点
    public final static int    TYPE_ORDER_CLOSE         = 214;                         // 订单成功关闭
    public final static int    TYPE_GET_ACTIVITY        = 301;                         // 活动页面
    public final static int    TYPE_GET_RED_PACKAGE     = 501;                         // 首页红包

    public final static String ACTION_MINE_NEW          = "com.velroza.kkmy.getminenew";
    public final static String ACTION_REFLSEH_MINE      = "com.velroza.kkmy.orderclose";
    public final static String ACTION_GET_RESPONSE      = "com.velroza.kkmy.getresponse";
    public final static String ACTION_T_OTHER           = "com.velroza.kkmy.tother";
    public static final String FROM_RED_PACKAGE         = "red_package";

    private UserInfoPreference userInfoPf;
    /**
     * Static, and overwritten by every constructor call; the static notice methods read it, so
     * they rely on an instance having been created first.
     */
    private static NotificationManager nm;
    /**
     * Read once when the class loads; showNotices compares it with API 11 to choose between a
     * two-activity launch and a single activity.
     */
    private static int         currentapiVersion        = android.os.Build.VERSION.SDK_INT;




    public PushManagerUtil(Context mContext) {
        this.mContext = mContext;
        nm = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        userInfoPf = new UserInfoPreference(mContext);
    }

    /**
     * 根据消息类型分发处理消息，并发送到特定组件展示
     * 
     * @param messages 推送消息的JSON内容
     * @param customContentString
     */
    public void dispathMessage(String messages, String customContentString) {
        // Malformed JSON yields null here and ends dispatch silently; push types with no matching
        // case fall through the switch with no effect.
        PushMessageBean message = getMessage(messages);
        if (message == null) {
            return;
        }

        switch (message.getCustom_content().getPushType()) {
            case TYPE_OPEN_APP:
                // 一般推送.只弹出消息
                showOpenAppNotice(message.getTitle(), message.getDescription());
                break;
            case TYPE_T_OTHER:
                // The kick-off push is acted on only while logged in. Notifications are cancelled
                // and local state is released before the user is told, so any screen opened
                // afterwards already sees the logged-out state.
                if (userInfoPf.getLoginState()) {
                    nm.cancelAll();
                    releaseResource();// 释放资源
                    // When AndroidUtils.isOwnerActivity returns false, a notice that opens
                    // QuickLoginActivity is posted; otherwise the app rings and broadcasts
                    // ACTION_T_OTHER for an open screen to handle.
                    if (!AndroidUtils.isOwnerActivity(mContext)) {
                        // 被踢下线弹框通知
                        Log.d("com.velroza.kkmy", "-------被踢下线通知---------");
                        // pushType is -1 here, so showNotices adds none of its type-specific
                        // extras; TYPE_T_OTHER serves only as the notification id.
                        showNotices(mContext,
                                "账号已在别处登录",
                                "账号已在别处登录，你被迫下线！",
                                -1,
                                null,
                                TYPE_T_OTHER,
                                mContext.getPackageName() + ".ui.QuickLoginActivity");
                    } else {
                        // 发送被踢下线广播
                        Log.d("com.velroza.kkmy", "-------被踢下广播---------");
                        MyApplication.ring(mContext);
                        mContext.sendBroadcast(new Intent(ACTION_T_OTHER));
                    }
                }
                break;
            // Helper messages, pharmacist replies and the disabled-pharmacist type below all run
            // the same receiceResponse handler.
            case TYPE_HELPER_MESSAGE:
            case TYPE_GET_MESSAGE:
                // 接收到药师回复
                // 判断登录客户端
                receiceResponse(message);
                break;
            case TYPE_DISABLED_PHARMACIST:
                // 接收到药师回复
                // 判断登录客户端
                receiceResponse(message);
                break;
            case TYPE_MINE_NEW:
                // 强制刷新消息中心
                mContext.sendOrderedBroadcast(new Intent(ACTION_MINE_NEW), null);
                userInfoPf.setHomeMineNewLabel(true);
                break;
            case TYPE_ORDER_CLOSE:
                // 强制刷新消息中心
                mContext.sendOrderedBroadcast(new Intent(ACTION_MINE_NEW), null);
                userInfoPf.setHomeMineNewLabel(true);
                // Each of these notices uses its push type as the notification id, so a newer push
                // of the same type replaces the earlier notice.
                showNotices(mContext, message.getTitle(), message.getDescription(), TYPE_ORDER_CLOSE,
                        message.getCustom_content().getPushContent(), TYPE_ORDER_CLOSE, mContext.getPackageName()
                                + ".ui.OrderInfoActivity");
                break;
            case TYPE_GET_ACTIVITY:
                // 消息中心
                mContext.sendOrderedBroadcast(new Intent(ACTION_MINE_NEW), null);
                userInfoPf.setHomeMineNewLabel(true);
                showNotices(mContext, message.getTitle(), message.getDescription(), TYPE_GET_ACTIVITY,
                        message.getCustom_content().getPushContent(), TYPE_GET_ACTIVITY, mContext.getPackageName()
                                + ".ui.WebViewActivity");
                break;
            case TYPE_GET_RED_PACKAGE:
                // This targets MainActivity, which makes showNotices skip the WelcomeActivity
                // launch placed underneath other targets.
                showNotices(mContext, message.getTitle(), message.getDescription(), TYPE_GET_RED_PACKAGE,
                        message.getCustom_content().getPushContent(), TYPE_GET_RED_PACKAGE, mContext.getPackageName()
                                + ".ui.MainActivity");
                break;
        }
    }

    /**
     * 获取PushMessage
     * 
     * @param messageStr 推送消息的JSON内容
     * @return 解析失败时返回null
     */
    private PushMessageBean getMessage(String messageStr) {
        PushMessageBean message = null;
        try {
            // Any exception from fastjson is caught and printed, leaving message null for the
            // caller.
            message = JSON.parseObject(messageStr, PushMessageBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }


    /**
     * 根据消息内容进行消息显示和处理
     * 
     * @param title 消息标题
     * @param tickerText 内容
     * @param pushType 消息类型
     * @param pushCotnent 消息附带内容
     * @param notificationId 通知id
     * @param nextActivity 下个要显示的页面
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void showNotices(Context mContext, String title, String tickerText, int pushType, String pushCotnent,
            int notificationId, String nextActivity) {
        // Uses the pre-builder Notification fields with setLatestEventInfo; auto-cancel removes
        // the notice once it is tapped.
        Notification nf = new Notification();
        nf.flags = Notification.FLAG_AUTO_CANCEL;
        nf.icon = R.drawable.app_notice_icon;
        nf.tickerText = tickerText;
        nf.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;

        Intent notifyIntent = new Intent();

        // nextActivity must be a fully qualified class name inside this package; callers build it
        // as the package name plus ".ui.X".
        ComponentName component = new ComponentName(mContext.getPackageName(), nextActivity);

        notifyIntent.setComponent(component);
        notifyIntent.putExtra("pushType", pushType);
        notifyIntent.putExtra("pushContent", pushCotnent);
        notifyIntent.putExtra("isFromNotice", true);
        // For activity pushes, pushCotnent must be JSON with an integer activityId; for example
        // {"activityId":7} adds activityId 7, urlType 3 and entranceType "1". If parsing throws,
        // the error is printed and the notice is still posted without these extras. Order-close
        // pushes follow the same pattern with orderId.
        if (pushType == TYPE_GET_ACTIVITY) {
            try {
                notifyIntent.putExtra("activityId", new JSONObject(pushCotnent).getInt("activityId"));
                notifyIntent.putExtra("urlType", 3);
                notifyIntent.putExtra("entranceType", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (pushType == TYPE_T_OTHER) {// 被踢下线
            // 是否只是登录
            notifyIntent.putExtra("onlyLogin", true);
        } else if (pushType == TYPE_GET_RED_PACKAGE) {
            // Here "from" is a String extra, whereas the order-close branch puts an int 1 under
            // the same key.
            notifyIntent.putExtra("from", FROM_RED_PACKAGE);
        } else if (pushType == TYPE_ORDER_CLOSE) {
            try {
                notifyIntent.putExtra("orderId", new JSONObject(pushCotnent).getInt("orderId"));
                notifyIntent.putExtra("from", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // CLEAR_TOP brings an instance of the target already in the task forward and finishes the
        // activities above it, instead of stacking a duplicate.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent appIntent;
        // 如果版本号大于等于11
        if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB
                && !(mContext.getPackageName() + ".ui.MainActivity").equals(nextActivity)) {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setClass(mContext, WelcomeActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // A random request code from a UUID hash makes each PendingIntent distinct, so
            // FLAG_UPDATE_CURRENT cannot overwrite the extras of a notice that is still pending.
            appIntent = PendingIntent.getActivities(mContext.getApplicationContext(), UUID.randomUUID().hashCode(),
                    new Intent[] { launchIntent, notifyIntent }, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            appIntent = PendingIntent.getActivity(mContext.getApplicationContext(), UUID.randomUUID().hashCode(),
                    notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        // 更新通知
        nf.setLatestEventInfo(mContext, title, tickerText, appIntent);
        // 取消同ID通知
        nm.cancel(notificationId);
        // 显示通知
        nm.notify(notificationId, nf);
    }

    /**
     * Like showNotices, but the target always opens alone, with no WelcomeActivity under it. It
     * passes title, content and isDifService as extras instead of parsing type-specific fields.
     */
    public static void showConsultNotices(Context mContext, String title, String tickerText, int pushType,
            String pushCotnent, int notificationId, String nextActivity, boolean isDifService) {
        Notification nf = new Notification();
        nf.flags = Notification.FLAG_AUTO_CANCEL;
        nf.icon = R.drawable.app_notice_icon;
        nf.tickerText = tickerText;
        nf.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;

        Intent notifyIntent = new Intent();

        ComponentName component = new ComponentName(mContext.getPackageName(), nextActivity);

        notifyIntent.setComponent(component);
        notifyIntent.putExtra("pushType", pushType);
        notifyIntent.putExtra("pushContent", pushCotnent);
        notifyIntent.putExtra("isFromNotice", true);
        notifyIntent.putExtra("isDifService", isDifService);
        notifyIntent.putExtra("title", title);
        notifyIntent.putExtra("content", tickerText);

        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent appIntent;
        appIntent = PendingIntent.getActivity(mContext.getApplicationContext(), UUID.randomUUID().hashCode(),
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 更新通知
        nf.setLatestEventInfo(mContext, title, tickerText, appIntent);

        // 取消同ID通知
        nm.cancel(notificationId);
        // 显示通知
        nm.notify(notificationId, nf);
    }

    /**
     * 启动App通知
     * 
     * @param title
     * @param content
     */
    private void showOpenAppNotice(String title, String content) {
        // Always uses notification id 0, so each general push replaces the previous one. A tap
        // relaunches WelcomeActivity as a launcher intent with RESET_TASK_IF_NEEDED.
        Notification nf = new Notification();
        nf.flags = Notification.FLAG_AUTO_CANCEL;
        nf.icon = R.drawable.app_notice_icon;
        nf.tickerText = content;
        nf.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mContext, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent appIntent = PendingIntent.getActivity(mContext, UUID.randomUUID().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 更新通知
        nf.setLatestEventInfo(mContext, title, content, appIntent);

        // 取消同ID通知
        nm.cancel(0);
        // 显示通知
        nm.notify(0, nf);
    }

    /**
     * 被踢下线后释放资源
     */
    public void releaseResource() {
        // Sets MyApplication.isHasT and clears the stored login info along with every red-dot flag
        // this class sets. It also resets the default address entry and the shopping address,
        // zeroes the cart count and total, and marks sync as not done.
        Log.d("com.velroza.kkmy", "------------被踢下线，释放资源-----------");

        // 被踢下线
        MyApplication.isHasT = true;
        // 清除登录信息
        UserInfoPreference sp = new UserInfoPreference(mContext);
        sp.clearUserInfo();
        sp.setHomeMineNewLabel(false);
        // 重置咨询界面小蓝点
        sp.setResponseNewLabel(false);
        // 重置咨询记录界面小蓝点
        sp.setMineInquiryHistoryNew(false);

        // 清除地址信息
        AddressPreference addressPf = new AddressPreference(mContext);
        addressPf.relsetInfo("default_");
        addressPf.resetShoppingAddress();

        // 清除购物车数量和总价
        MyApplication.userData.setShopCartNum(0);
        MyApplication.userData.setShopCartTotalPrice(0.0f);
        // 重置同步状态
        MyApplication.isSyncSuccess = false;

    }

    /*
     * 接收到药师回复 判断登录客户端
     */
    private void receiceResponse(PushMessageBean message) {
        // 判断登录客户端
        if (userInfoPf.getLoginState()) {
            // 当前在其他界面
            if (!AndroidUtils.isTopActivy(mContext, ConsultationDetailsActivity.class.getName())
                    && !AndroidUtils.isTopActivy(mContext, MainActivity.class.getName())) {
                // Runs only when logged in. If neither ConsultationDetailsActivity nor
                // MainActivity is on top, it posts a consultation notice typed and numbered
                // TYPE_GET_MESSAGE, even for helper or disabled-pharmacist pushes. Otherwise it
                // rings and sends the same fields in an ordered ACTION_GET_RESPONSE broadcast.
                // Afterwards the reply dot is always set, and the inquiry-history dot is set only
                // when InquiryHistoryActivity is not on top.
                showConsultNotices(mContext, message.getTitle(), message.getDescription(), TYPE_GET_MESSAGE, message
                        .getCustom_content().getPushContent(), TYPE_GET_MESSAGE, mContext.getPackageName()
                        + ".ui.ConsultationDetailsActivity", false);

            } else {
                // 当前在咨询详情界面或首页
                MyApplication.ring(mContext);
                Intent retIntent = new Intent(ACTION_GET_RESPONSE);
                retIntent.putExtra("pushType", TYPE_GET_MESSAGE);
                retIntent.putExtra("pushContent", message.getCustom_content().getPushContent());
                retIntent.putExtra("title", message.getTitle());
                retIntent.putExtra("content", message.getDescription());
                mContext.sendOrderedBroadcast(retIntent, null);
            }

            // 产品功能小蓝点，有新的提问客服消息；
            userInfoPf.setResponseNewLabel(true);

            // 当前不在咨询记录界面时
            if (!AndroidUtils.isTopActivy(mContext, InquiryHistoryActivity.class.getName())) {
                // 设置“我的页面-》你的咨询记录”菜单项小蓝点
                userInfoPf.setMineInquiryHistoryNew(true);
            }
        }
    }

}
