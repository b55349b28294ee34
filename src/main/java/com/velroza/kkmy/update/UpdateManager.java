/*
 * Checks a server for a newer app version, tells the user, and then either opens the download link
 * in another app or downloads the APK itself and installs it, showing progress in a notification.
 * There are two check paths. doCheckNewVersion sends parameters through CheckNewVersionTask and
 * its listener, while CheckThread calls checkNewVersion over a raw HttpURLConnection; both post
 * their result to mHandler, which shows dialogs and toasts on the thread that built the manager.
 * Downloads run on downloadApkThread, which writes the shared progress field and posts ticks;
 * mHandler forwards them to NotifyManager's own looper thread, which posts INSTALL_APK or
 * NOT_INSTALL_APK back. mContext, apkName and apkURL are shared fields that a check must fill
 * before any dialog, download or install step reads them.
 */
package com.velroza.kkmy.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.ILog;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CheckNewVersionBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.KkmyException;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.CheckNewVersionTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.ui.widget.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class UpdateManager {

    /**
     * Message codes handled by mHandler; UPDATE_ERR carries a MyException and the two
     * MSG_REQ_NEW_VERSION codes carry a bean or a text. The public 101 and 102 are the codes
     * NotifyManager's own handler matches.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int INSTALL_APK = 3;
    private static final int NOT_INSTALL_APK = 4;
    private static final int HAS_UPDATE = 5;
    private static final int NO_UPDATE = 6;
    private static final int UPDATE_ERR = 7;
    private static final int MSG_REQ_NEW_VERSION_SUCCESS = 8;
    private static final int MSG_REQ_NEW_VERSION_FAILED = 9;
    public static final int NOTIFICATON_SEND_UPDATE = 101;
    public static final int NOTIFICATON_SEND_UPDATE_FINISH = 102;
    /**
     * Set by the Context constructor and replaced on every showCheckVersionDialog(Context) or
     * startCheckVersionThread call; the getInstance singleton holds null here until one of those
     * runs.
     */
    private Context mContext;
    // 是否显示检测提示框
    private boolean isShowCheckDialog = false;
    // 下载进度
    private int progress;
    private Dialog mProgressDialog;
    private String apkVersion;
    private String apkName;
    private String apkURL;
    /**
     * Cleared when the user backs out of the checking dialog; CheckThread then posts nothing, so
     * no result appears after that cancel.
     */
    private Boolean isRun = true;
    /**
     * Once setCancelUpdate runs, nothing in this class sets it back to false, so it ends the
     * current download loop and any later one on this instance.
     */
    private boolean cancelUpdate = false;
    private static UpdateManager mInstance = null;

    public void setCancelUpdate(){
        cancelUpdate = true;
    }

    public boolean getCancelUpdate(){
        return cancelUpdate;
    }

    public NotifyManager getNotifyManager() {
        return notifyManager;
    }

    private NotifyManager notifyManager;

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the
     * UpdateManager; every dialog and toast below runs there, and that thread must own a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
            // progress is read when the message is handled, not when it was sent, so a tick may
            // carry a newer value; NotifyManager drops values not above the last one shown.
            case DOWNLOAD:
                if (notifyManager != null) {
                    notifyManager.updateNotificationBar(NOTIFICATON_SEND_UPDATE, progress);
                }
                System.out.println("progress = " + progress);
                break;
            case DOWNLOAD_FINISH:
                if (notifyManager != null) {
                    notifyManager.updateNotificationBar(NOTIFICATON_SEND_UPDATE_FINISH, true);
                }
                break;
            // Posted only by CheckThread; that path fills apkName and apkURL but no size or
            // release notes, so the dialog uses fixed texts.
            case HAS_UPDATE:
                isShowCheckDialog = false;
                dismissProgress();
                showUpdateDialog(false, mContext.getResources().getString(R.string.soft_update_title),
                        mContext.getResources().getString(R.string.soft_update_info), mContext
                                .getResources().getString(R.string.soft_update_updatebtn), mContext
                                .getResources().getString(R.string.soft_update_later));
                break;
            case NO_UPDATE:
                if (isShowCheckDialog) {
                    Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
                }
                isShowCheckDialog = false;
                dismissProgress();
                break;
            // Codes 1 to 4 come from checkNewVersion (1 no active network, 2 host connect failure,
            // 3 connect timeout, 4 socket timeout) and carry a readable message; any other code
            // gets the generic update error text.
            case UPDATE_ERR:
                Object obj = msg.obj;
                if (obj != null) {
                    MyException err = (MyException) obj;
                    switch (err.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (isShowCheckDialog) {
                            Toast.makeText(mContext, err.getErrorString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        if (isShowCheckDialog) {
                            Toast.makeText(mContext, R.string.update_err, Toast.LENGTH_SHORT).show();
                        }
                    }
                    isShowCheckDialog = false;
                    dismissProgress();
                }
                break;
            case INSTALL_APK:
                Toast.makeText(mContext, R.string.download_finish, Toast.LENGTH_SHORT).show();
                installApk();
                break;
            case NOT_INSTALL_APK:
                Toast.makeText(mContext, R.string.download_failed, Toast.LENGTH_SHORT).show();
                break;
            // apkName and apkURL are stored before the branch so a later download or browser
            // launch uses them. The forced dialog appears only when the server says both hasNew
            // and mustUpdate are "YES" and the check was not started by the user. For example,
            // with mustUpdate "YES" and isShowCheckDialog false, the version, size and notes are
            // formatted in; with isShowCheckDialog true, the optional dialog shows only the size.
            case MSG_REQ_NEW_VERSION_SUCCESS:
            	 try{
                     CheckNewVersionBean bean = (CheckNewVersionBean)msg.obj;
                     String hasNew = bean.getBody().getResult().getHasNew();
                     String newVersion = bean.getBody().getResult().getVersion();
                     String size = bean.getBody().getResult().getSize();
                     String content = bean.getBody().getResult().getContent();
                     String mustUpdateFlag = bean.getBody().getResult().getMustUpdate();
                     apkName = bean.getBody().getResult().getName();
                     apkURL = bean.getBody().getResult().getDownloadUrl();

                     if("YES".equals(hasNew)){
                    	 if("YES".equals(mustUpdateFlag) && !isShowCheckDialog){
                     		showUpdateDialog(true,mContext.getResources()
                     				.getString(R.string.soft_update_title),
                     				String.format(mContext.getResources().getString(R.string.soft_update_force_content),
                     						newVersion, size, content),
                     						mContext.getResources().getString(R.string.soft_update),
                     						mContext.getResources().getString(R.string.cancel));
                     	}else{
                     		showUpdateDialog(false,mContext.getResources()
                     				.getString(R.string.soft_update_title),
                     				String.format(mContext.getResources().getString(R.string.soft_update_default_content),
                     						size), mContext.getResources().getString(R.string.soft_update_updatebtn),
                     						mContext.getResources().getString(R.string.soft_update_later));
                     	}
                     }else{
                    	 if (isShowCheckDialog) {
                             Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
                         }
                         isShowCheckDialog = false;
                         dismissProgress();
                     }
                 }catch(Exception e){
                     e.printStackTrace();
                     Toast.makeText(mContext, R.string.update_err, Toast.LENGTH_SHORT).show();
            	 }
                break;
            case MSG_REQ_NEW_VERSION_FAILED:
            	// msg.obj is the text chosen by the listener; String.valueOf turns a null into the
            	// text "null" instead of throwing.
            	Toast.makeText(mContext, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            	isShowCheckDialog = false;
                dismissProgress();
            	break;
            default:
                break;
            }
        }
    };

    /**
     * Double-checked creation of the shared instance; it starts without a Context, so the first
     * call on it must be one of the methods that take a Context.
     */
    public static UpdateManager getInstance() {
        if (mInstance == null) {
            synchronized (UpdateManager.class) {
                if (mInstance == null) {
                    mInstance = new UpdateManager();
                }
            }
        }
        return mInstance;
    }

    private UpdateManager() {

    }

    /**
     * Creates a separate manager that getInstance does not return.
     */
    public UpdateManager(Context context) {
        mContext = context;
    }

    /**
     * Reads the whole stream into memory and decodes it with the platform default charset. It
     * returns "" for a null stream or when any read fails, because json is assigned only after the
     * loop completes, and it always closes the input stream.
     */
    public static String inputStreamToString(InputStream in) {
        String json = "";
        if (in != null) {
            try {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int count = 0;
                while ((count = in.read(buf)) != -1) {
                    bout.write(buf, 0, count);
                }
                bout.close();
                json = bout.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Each call builds a new Dialog and overwrites mProgressDialog, so dismissProgress can reach
     * only the latest one; any failure while building it is only logged.
     */
    public void showProgress(String title, String msg) {
        try {
            mProgressDialog = new Dialog(mContext, R.style.CustomDialog);
            mProgressDialog.setContentView(R.layout.dialog_progress);
            TextView textView = (TextView) mProgressDialog.findViewById(R.id.progress_msg);
            textView.setText(msg);
            mProgressDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no dialog or it is already hidden, so the listener and several
     * handler cases can each call it without coordination.
     */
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
     * Setting isShowCheckDialog makes the "no update" and error results appear as toasts, which
     * background checks suppress.
     */
    public void showCheckVersionDialog(Context context) {
        mContext = context;
        isShowCheckDialog = true;
        isRun = true;
        showProgress("", "正在检测...请稍候...");
        // Back dismisses the dialog and clears isRun, but only CheckThread reads isRun; a request
        // already started by doCheckNewVersion still delivers its result. Returning false leaves
        // the key to default handling.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    isRun = false;
                }
                return false;
            }
        });
        startCheckVersionThread(context);
    }

    /**
     * Reuses the last stored context, so some earlier call must have supplied one.
     */
    public void showCheckVersionDialog() {
        showCheckVersionDialog(mContext);
    }

    public void startCheckVersionThread(Context context) {
        mContext = context;
        doCheckNewVersion(context);
    }
    
    /**
     * Sends platform, type, an empty channel and the installed version name; the reply arrives in
     * reqCheckNewVersionListener.
     */
    public void doCheckNewVersion(Context context){
    	CheckNewVersionTask mTask = new CheckNewVersionTask();
		KkmyParameters params = new KkmyParameters();
		params.add("platform", "Android");
    	params.add("type", "User");
    	params.add("channel", "");
    	params.add("version", AndroidUtils.getVersionName(context));
		mTask.request(context, KkmyServerConstant.getForceUpdateUrl(), "JSON", 
				params, reqCheckNewVersionListener);
    }
    
	//请求最新版本监听器
    private KkmyRequestListener<CheckNewVersionBean> reqCheckNewVersionListener = new KkmyRequestListener<CheckNewVersionBean>() {

 		// Only a body code whose text is "000000" counts as success. Any other code, or an
 		// exception while reading the bean, posts MSG_REQ_NEW_VERSION_FAILED with the generic
 		// text. Posting through mHandler moves the handling onto the handler's thread whatever
 		// thread calls back.
 		@Override
 		public void OnPaserComplete(CheckNewVersionBean bean) {
 			dismissProgress();
 			try{
                if("000000".equals(String.valueOf(bean.getBody().getCode()))){
                	mHandler.obtainMessage(MSG_REQ_NEW_VERSION_SUCCESS, bean).sendToTarget();
                }else{
               	 	mHandler.obtainMessage(MSG_REQ_NEW_VERSION_FAILED, 
               			 mContext.getString(R.string.update_err)).sendToTarget();
                }
            }catch(Exception e){
            	mHandler.obtainMessage(MSG_REQ_NEW_VERSION_FAILED, 
            			mContext.getString(R.string.update_err)).sendToTarget();
       	 	}
 		}
 		
 		@Override
 		public void OnStart() {}

 		// Codes 1 to 4 pass the error's own message through; a null error or any other code sends
 		// the generic update error text.
 		@Override
 		public void onError(MyException err) {
 			dismissProgress();
 			if(err == null){
 				mHandler.obtainMessage(MSG_REQ_NEW_VERSION_FAILED, 
	 			    mContext.getString(R.string.update_err)).sendToTarget();
 			}else{
	 			switch (err.getExceptionCode()){
	 				case 1:
	 				case 2:
	 				case 3:
	 				case 4:
	 					mHandler.obtainMessage(MSG_REQ_NEW_VERSION_FAILED, 
	 							err.getErrorString()).sendToTarget();
			    		break;
	 				default:
	 					mHandler.obtainMessage(MSG_REQ_NEW_VERSION_FAILED, 
	 							mContext.getString(R.string.update_err)).sendToTarget();
			    		break;
	 			}
	 		}
 		}
 	};

    /**
     * Runs checkNewVersion off the handler thread and posts HAS_UPDATE, NO_UPDATE or UPDATE_ERR,
     * each only while isRun is still true.
     */
    public class CheckThread extends Thread {

        @Override
        public void run() {
            try {
                if (checkNewVersion()) {
                    if (isRun) {
                        mHandler.sendMessage(mHandler.obtainMessage(HAS_UPDATE));
                    }
                } else {
                    if (isRun) {
                        mHandler.sendMessage(mHandler.obtainMessage(NO_UPDATE));
                    }
                }

            } catch (KkmyException e) {
                MyException err = new MyException(e.getStatusCode(), e.getMessage());
                if (isRun) {
                    Message msg = new Message();
                    msg.what = UPDATE_ERR;
                    msg.obj = err;
                    mHandler.sendMessage(msg);
                }

            }

        }
    }

    /**
     * Compares the server's user_version with the installed versionCode. For example, installed 12
     * and server "13" gives true, while "12" gives false. A non-200 response returns false, and a
     * non-numeric version or unparsable JSON ends in the generic catch as a KkmyException wrapping
     * the cause.
     */
    private boolean checkNewVersion() throws KkmyException {
        boolean isNewVersion = false;
        int currentVersionCode = getVersionCode(mContext);
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // With no active network it fails with code 1 before any connection is opened.
            if (ni == null) {
                throw new KkmyException(mContext.getString(R.string.networkoff),
                        1);
            }

            URL url = new URL(UpdateConstant.APK_UPDATE_URL);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setConnectTimeout(10 * 1000);
            urlConn.setReadTimeout(10 * 1000);
            urlConn.disconnect();
            if (urlConn.getResponseCode() == 200) {
                InputStream inStream = urlConn.getInputStream();
                String json = inputStreamToString(inStream);
                ILog.LogD(UpdateManager.class, "json = " + json);

                UpdateConstant.JsonFileParameter jsonFileParameter = null;
                JSONObject obj = JSON.parseObject(json);
                if (obj != null) {
                    jsonFileParameter = JSON.toJavaObject(obj, UpdateConstant.JsonFileParameter.class);
                }
                apkName = jsonFileParameter.getBody().getResult().getApp_android_user_name();
                apkVersion = jsonFileParameter.getBody().getResult().getUser_version();
                // The download URL is the server base plus apkName, so the same name also becomes
                // the local file name later.
                apkURL = KkmyServerConstant.getDownloadURL() + apkName;
                int serviceCode = Integer.valueOf(apkVersion);
                ILog.LogD(UpdateManager.class, "current apk versionCode = " + currentVersionCode);
                ILog.LogD(UpdateManager.class, "service apk versionCode = " + serviceCode);
                if (serviceCode > currentVersionCode) {
                    isNewVersion = true;// 提示更新
                } else {
                    isNewVersion = false;// 不提示更新
                    inStream.close();
                }
            }
        } catch (KkmyException e) {
            e.printStackTrace();
            throw e;
        } catch (HttpHostConnectException e) {
            e.printStackTrace();
            throw new KkmyException(mContext.getString(R.string.networktimeout),
                    2);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            throw new KkmyException(mContext.getString(R.string.networktimeout),
                    3);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new KkmyException(mContext.getString(R.string.networktimeout),
                    4);
        } catch (Exception e) {
            e.printStackTrace();
            throw new KkmyException(e);
        }
        return isNewVersion;
    }

    /**
     * Reads the versionCode of this app's own installed package through AndroidUtils.
     */
    private int getVersionCode(Context context) {
    	return AndroidUtils.getPackageInfo(mContext, mContext.getPackageName()).versionCode;
    }

    /**
     * Both buttons dismiss the dialog. When isForce is true, either button then finishes every
     * activity in MyApplication.activityList and kills the process, so a forced update always
     * leaves the app. The dialog width is the full screen width in pixels.
     */
    private void showUpdateDialog( final boolean isForce, String title, String content, 
    		String positive, String nagetive) {
        DisplayMetrics dm = new DisplayMetrics();
        int mScreenWidth = mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        CustomDialog mCustomDialog = new CustomDialog(mContext, R.layout.custom_dialog, 2, mScreenWidth);
        if( true == isForce ){
            mCustomDialog.setAttribute(1);
        }
        mCustomDialog.setTitleContent(title, content);
        mCustomDialog.setPositiveButton(positive, new DialogInterface.OnClickListener(){
           public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Runs before the process is killed, so the browser or market intent is already
                // dispatched when the app exits.
                downloadApkByOther();
                if( true == isForce ){
                	for(Activity a : MyApplication.activityList){
                    	a.finish();
                    }
                   android.os.Process.killProcess(android.os.Process.myPid());   //获取PID 
                   return;
                }
            }
        });
        
        mCustomDialog.setNagetiveButton(nagetive, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if( true == isForce ){
                	for(Activity a : MyApplication.activityList){
                    	a.finish();
                    }
                   android.os.Process.killProcess(android.os.Process.myPid());   //获取PID 
                   return;
                }
            }
        });
        
        mCustomDialog.show();
    }

    /**
     * Opens apkURL with ACTION_VIEW in whatever app handles it. NEW_TASK lets mContext be a
     * non-Activity context, and a failure such as no matching app is only logged.
     */
    private void downloadApkByOther(){
        try {
            Intent intent = new Intent();
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setAction("android.intent.action.VIEW");
        	intent.setData(Uri.parse(apkURL));
        	mContext.startActivity(intent);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    /**
     * Installs a cached APK when it is newer than the running app; otherwise it starts a fresh
     * download.
     */
    private void downloadApk() {
        if (checkLocalApk()) {
            installApk();
        } else {
            new downloadApkThread().start();
        }
    }

    /**
     * Accepts only a bare name with no directory part. For example, "app.apk" gives true;
     * "sub/app.apk" gives false because getName returns "app.apk"; null, "", "." and ".." give
     * false. Every path built from the server-supplied apkName is checked with this first.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0 && name.equals(new File(name).getName())
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Reads versionCode from the cached file. For example, cached "14" against installed 12 gives
     * true; a missing file (null) or unparsable value gives false.
     */
    private boolean checkLocalApk() {
        boolean update = false;
        if (!isPlainFileName(apkName)) {
            return false;
        }
        int currentVersionCode = getVersionCode(mContext);
        String filepath = FileUtils.addDirsAndFile(FileUtils.LOCATION_APK_UPDATE, apkName);
        String verName = AndroidUtils.getLocalApkParam(mContext, filepath, AndroidUtils.LocalApkParam.versionCode);
        try {
            if (verName != null && Integer.parseInt(verName) > currentVersionCode) {
                update = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return update;
    }

    /**
     * A thread that runs its own Looper and owns the progress notification; the constructor starts
     * it and waits for its handler. Other threads reach it only through updateNotificationBar.
     */
    public static class NotifyManager extends Thread {

        private RemoteViews views;
        private Context mContext;
        private NotificationManager mNotificationManager;
        private Notification notification;
        private static final int NOTIFICATION_ID = 11;
        public static final String NOTIFY_BROADCAST = "UPDATE_BACKUP_NOTIFICATION_BROADCAST";
        public static final String NOTIFY_CANCLE = "UPDATE_BACKUP_NOTIFICATION_CANCEL";
        Handler mHandler;
        boolean update_finish = false;

        /**
         * Writes "NN %" into the text and sets the bar with a fixed maximum of 100.
         */
        public void setView(int iNum) {
            views.setTextViewText(R.id.content_view_text1, new StringBuilder(
                    String.valueOf(iNum)).append(" %").toString());
            views.setProgressBar(R.id.content_view_progress, 100, iNum, false);
        }

        /**
         * Builds an ongoing notification with custom RemoteViews whose tap broadcasts
         * NOTIFY_BROADCAST. The thread is started last so every field is set before run can use
         * it.
         */
        public NotifyManager(Context con, Handler mHandler) {
            update_finish = false;
            this.mContext = con;
            this.mHandler = mHandler;
            mNotificationManager = (NotificationManager) con
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            this.notification = new Notification();
            notification.icon = R.drawable.icon_user_notice;
            notification.tickerText = con.getResources().getString(R.string.update_notif_title);
            Intent intent = new Intent(NOTIFY_BROADCAST);
            views = new RemoteViews(con.getPackageName(), R.layout.update_notif_view);

            PendingIntent pending = PendingIntent.getBroadcast(con, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentView = views;
            notification.contentIntent = pending;
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            waitNotificationThreadStared();
        }

        /**
         * Highest percentage drawn so far; only strictly larger values redraw. For example, with
         * previous at 40, a tick of 40 is skipped and 41 is drawn.
         */
        int previous = 0;

        @Override
        public void run() {
            // prepare must come before the Handler is created on this thread; the constructor's
            // wait loop polls until sendNotifyHandler appears.
            Looper.prepare();

            sendNotifyHandler = new Handler() {
                @Override
                public void handleMessage(Message data) {
                    if (data != null) {

                        // Once the finish message has been seen, late progress ticks are ignored.
                        if (data.what == NOTIFICATON_SEND_UPDATE && !update_finish) {
                            if (data.obj != null && data.obj instanceof Integer) {
                                int iNum = (Integer) data.obj;
                                if (iNum > previous) {
                                    setView(iNum);
                                    send();
                                    previous = iNum;
                                }
                            }
                        }
                        // Shows 100%, then cancels the notification, which also quits this looper,
                        // and finally reports the outcome to the main handler: a true Boolean
                        // posts INSTALL_APK, a false one posts NOT_INSTALL_APK.
                        if (data.what == NOTIFICATON_SEND_UPDATE_FINISH) {
                            update_finish = true;
                            if (data.obj != null && data.obj instanceof Boolean) {
                                setView(100);
                                send();
                                cancel();
                                boolean success = (Boolean) data.obj;
                                if (success) {
                                    mHandler.sendEmptyMessage(INSTALL_APK);
                                } else {
                                    mHandler.sendEmptyMessage(NOT_INSTALL_APK);
                                }
                            }
                        }
                    }
                }
            };
            Looper.loop();
        }

        /**
         * Messages are dropped while the handler does not exist yet or after close has cleared it.
         */
        public void updateNotificationBar(int what, Object obj) {
            if (sendNotifyHandler != null) {
                Message msg = new Message();
                msg.what = what;
                msg.obj = obj;
                sendNotifyHandler.sendMessage(msg);
            }
        }

        final void send() {
            if (mNotificationManager != null) {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        private Handler sendNotifyHandler;

        /**
         * Clearing the field before quitting makes later updateNotificationBar calls no-ops;
         * quitting the looper lets run return and the thread end.
         */
        public void close() {
            if (sendNotifyHandler == null) {
                return;
            }
            Looper looper = sendNotifyHandler.getLooper();
            sendNotifyHandler = null;
            if (looper == null) {
                return;
            }
            looper.quit();
        }

        public void cancel() {
            if (mNotificationManager != null) {
                mNotificationManager.cancel(NOTIFICATION_ID);
                close();
            }
        }

        /**
         * Starts the thread only if it is still NEW, then polls every 5 ms. It gives up with false
         * after 101 sleeps (about half a second); the constructor carries on either way, and
         * updates sent before the handler exists are lost.
         */
        private boolean waitNotificationThreadStared() {
            int timeout = 0;
            if (Thread.State.NEW == getState()) {
                start();
            }
            while (sendNotifyHandler == null) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                timeout++;
                if (timeout > 100) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The constructor runs on the caller's thread, so creating the NotifyManager can block it for
     * up to about half a second. The initial 0 tick is not above previous (also 0), so it draws
     * nothing.
     */
    private class downloadApkThread extends Thread {

        downloadApkThread() {
            notifyManager = new NotifyManager(mContext, mHandler);
            if (notifyManager != null) {
                notifyManager.updateNotificationBar(NOTIFICATON_SEND_UPDATE, 0);
            }
        };

        @Override
        public void run() {
            try {
                // Without mounted external storage, failure is reported at once and the handler
                // shows the download-failed toast.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (!isPlainFileName(apkName)) {
                        throw new IOException("Invalid apk file name: " + apkName);
                    }
                    URL url = new URL(apkURL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Asking for identity encoding keeps the body uncompressed, so
                    // getContentLength matches the bytes read and the percentage adds up.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length; the percentages
                    // are then negative and NotifyManager never draws them.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File apkFile = new File(FileUtils.getLocation(FileUtils.LOCATION_APK_UPDATE),
                            apkName);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[16 * 1024];
                    // Each pass reads a chunk, updates the percentage, sleeps 120 ms and posts a
                    // tick. The loop stops on end of stream or when cancelUpdate is set. For
                    // example, 500000 of 2000000 bytes gives 25.
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        progress = (int) (((float) count / length) * 100);
                        Thread.sleep(120);
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        if (numread <= 0) {
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);
                    // mHandler forwards this as success, which leads NotifyManager to post
                    // INSTALL_APK and so to installApk.
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                    fos.close();
                    is.close();
                } else {
                    if (notifyManager != null) {
                        notifyManager.updateNotificationBar(NOTIFICATON_SEND_UPDATE_FINISH, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (notifyManager != null) {
                    notifyManager.updateNotificationBar(NOTIFICATON_SEND_UPDATE_FINISH, false);
                }
            }
        }
    }

    /**
     * Opens the system package installer on the downloaded file through a file Uri with the APK
     * MIME type; it does nothing for an unsafe name or a missing file.
     */
    private void installApk() {
        if (!isPlainFileName(apkName)) {
            return;
        }
        File apkfile = new File(FileUtils.addDirs(FileUtils.LOCATION_APK_UPDATE), apkName);
        if (apkfile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

}
