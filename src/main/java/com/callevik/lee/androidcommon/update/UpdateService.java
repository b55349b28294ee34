/*
 * Downloads the file named by the start intent's "url" extra while showing a custom progress
 * notification, then opens the finished package in the installer and stops itself. onCreate
 * prepares the shared NotificationManager, a single Notification and the DownloadHandler.
 * handleCommand fills in the notification's RemoteViews and starts a DownloadTask that is given
 * that handler. The handler reads the service's notification fields and, depending on msg.what,
 * updates the progress, cancels the notification or marks it as failed. Every step uses the fixed
 * NOTIFICATION_ID, so each update replaces the same entry.
 */
package com.callevik.lee.androidcommon.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.callevik.lee.androidcommon.utils.ResourceUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 自动更新服务，使用WeakReference防止内存泄漏
 */
public class UpdateService extends Service {

    private static final String TAG = UpdateService.class.getSimpleName();
    /**
     * One id is reused for every notify and cancel call, so progress updates replace a single
     * notification rather than adding new ones.
     */
    private static final int NOTIFICATION_ID = 0;

    private NotificationManager updateNotificationManager = null;
    /**
     * This single object is shared with DownloadHandler, which mutates the contentView set in
     * handleCommand, so the handler relies on handleCommand having run first.
     */
    private Notification updateNotification = null;
    private DownloadHandler mDownloadHandler;
    private int tvProgressResId;
    private int pbDownloadResId;

    @Override
    public void onCreate() {
        updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        updateNotification = new Notification();
        mDownloadHandler = new DownloadHandler(this);

        // Looked up by name once so the handler can write the progress text and bar without
        // repeating the lookup on every message.
        tvProgressResId = ResourceUtil.getId(this, "tvProcess");
        pbDownloadResId = ResourceUtil.getId(this, "pbDownload");

        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so this start request is stopped and the system is asked
        // not to recreate the service.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        handleCommand(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleCommand(Intent intent) {

        DownloadTask downloadTask = new DownloadTask(mDownloadHandler);
        String downloadUrl = intent.getStringExtra("url");
        // The derived file name is shown both in the ticker text and in the layout's tvFilename
        // view.
        final String fileName = downloadTask.getFileName(downloadUrl);

        int appNameResId = ResourceUtil.getStringId(UpdateService.this, "app_name");
        final String appName = getString(appNameResId);

        Log.d(TAG, appName);
        // 配置updateNotification的显示方式
        updateNotification.icon = android.R.drawable.stat_sys_download;
        updateNotification.tickerText = "正在下载" + fileName;
        updateNotification.when = System.currentTimeMillis();
        // The flag is OR-ed into the shared notification, so it persists across repeated start
        // commands.
        updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        updateNotification.defaults = Notification.DEFAULT_SOUND;

        // 配置updateNotification的显示布局
        int autoUpdateResId = ResourceUtil.getLayoutId(this, "update");
        final RemoteViews contentView = new RemoteViews(getPackageName(), autoUpdateResId);
        int tvFileNameResId = ResourceUtil.getId(this, "tvFilename");
        contentView.setTextViewText(tvFileNameResId, fileName);
        updateNotification.contentView = contentView;

        // The content intent wraps a bare Intent with no action or component set.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        updateNotification.contentIntent = contentIntent;

        // 把Notification传递给NotificationManager
        updateNotificationManager.notify(NOTIFICATION_ID, updateNotification);

        // 启动异步任务执行apk的下载
        downloadTask.execute(downloadUrl, appName);
    }

    /**
     * 安装apk文件
     */
    private void installApk(File apk) {
        // A missing file is ignored and no installer is shown. FLAG_ACTIVITY_NEW_TASK is needed
        // because the activity is started from a Service context rather than an Activity.
        if (apk.exists()) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            startActivity(install);
        }
    }

    /**
     * 静态内部类,使用弱引用,避免内存泄漏
     */
    private static final class DownloadHandler extends Handler {

        /**
         * 对于Activity或者Service这些，一定要记得使用弱引用，防止内存泄露
         */
        private WeakReference<UpdateService> mUpdateService;

        /**
         * Only a weak reference is kept, so a queued message does not by itself keep the service
         * reachable.
         */
        public DownloadHandler(UpdateService updateService) {
            mUpdateService = new WeakReference<UpdateService>(updateService);
        }

        @Override
        public void handleMessage(Message msg) {
            // The notification, its manager and the resource ids all come from the service through
            // this reference.
            UpdateService updateService = mUpdateService.get();

            NotificationManager updateNotificationManager = updateService.updateNotificationManager;
            Notification updateNotification = updateService.updateNotification;

            final RemoteViews contentView = updateNotification.contentView;
            switch (msg.what) {

                // 下载进度
                case 0:
                    // msg.obj must be an Integer here. For example, 42 shows the text with 42% and
                    // sets the bar to 42 out of a maximum of 100.
                    final int precent = (Integer) msg.obj;

                    contentView.setTextViewText(updateService.tvProgressResId, "已下载" + precent + "%");
                    contentView.setProgressBar(updateService.pbDownloadResId, 100, precent, false);

                    updateNotification.defaults = 100;
                    updateNotificationManager.notify(NOTIFICATION_ID, updateNotification);
                    break;
                // 下载完成
                case 1:
                    // 取消通知
                    updateNotificationManager.cancel(NOTIFICATION_ID);

                    // On completion msg.obj must be the downloaded File. The notification is
                    // cancelled first, and the service stops whether or not the installer was
                    // launched.
                    File tempFile = (File) msg.obj;
                    updateService.installApk(tempFile);

                    updateService.stopSelf();
                    break;
                // 下载失败
                case 2:
                    // On failure the notification stays visible with the failure text instead of
                    // being cancelled.
                    contentView.setTextViewText(updateService.tvProgressResId, "下载失败");
                    updateNotificationManager.notify(NOTIFICATION_ID, updateNotification);
                    updateService.stopSelf();
                    break;
                default:
                    break;
            }
        }
    }
}
