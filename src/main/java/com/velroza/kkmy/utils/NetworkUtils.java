/*
 * Collects diagnostic details such as the connection type, the Wi-Fi DHCP DNS and gateway, and the
 * external storage state, path and free space. It can also save a screenshot of an activity. User,
 * IMEI and version lookups forward to AndroidUtils. Every method reads system services at call
 * time and nothing is cached.
 */
package com.velroza.kkmy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 网络、设备与存储信息(诊断页等使用), 网络与用户部分同 {@link AndroidUtils}
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return AndroidUtils.isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		// This runs the same check as isNetworkAvailable.
		return AndroidUtils.isNetworkAvailable(context);
	}

	public static String getUserId(Context context) {
		return AndroidUtils.getLoginUserID(context);
	}

	public static String getImei(Context context) {
		return AndroidUtils.getImei(context);
	}

	public static String getVersionName(Context context) {
		return AndroidUtils.getVersionName(context);
	}

	/** 网络类型: WIFI / MOBILE(子类型) / 无网络 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network and a network that is not connected all count as no
		// network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return "无网络";
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "WIFI";
		// Example: a mobile LTE connection reads as "MOBILE(LTE)".
		return info.getTypeName() + "(" + info.getSubtypeName() + ")";
	}

	private static DhcpInfo getDhcpInfo(Context context) {
		// The service is requested from the application context rather than from the passed
		// context directly.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getDhcpInfo();
	}

	/** wifi 下的DNS地址, 非wifi为空串 */
	public static String getDnsAddress(Context context) {
		DhcpInfo dhcp = getDhcpInfo(context);
		// DhcpInfo holds IPv4 addresses as ints. A value of 0 becomes an empty string; any other
		// value is rendered by Formatter in dotted form, such as 192.168.1.1.
		return dhcp == null || dhcp.dns1 == 0 ? "" : Formatter.formatIpAddress(dhcp.dns1);
	}

	/** wifi 下的网关地址, 非wifi为空串 */
	public static String getGateway(Context context) {
		DhcpInfo dhcp = getDhcpInfo(context);
		return dhcp == null || dhcp.gateway == 0 ? "" : Formatter.formatIpAddress(dhcp.gateway);
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdCardPath() {
		File dir = Environment.getExternalStorageDirectory();
		// Returns null when the system gives no external directory.
		return dir == null ? null : dir.getAbsolutePath();
	}

	/** 可用空间, 单位MB */
	public static String getSdCardAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		// Integer division truncates: 1,572,864,000 available bytes gives "1500MB", and anything
		// under 1MB shows "0MB".
		return stat.getAvailableBytes() / (1024 * 1024) + "MB";
	}

	/** 当前界面截图保存到SD卡根目录 */
	public static void takeScreenshot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// This runs outside the try, so a decor view with zero width or height makes createBitmap
		// throw to the caller.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		try {
			// The file name is unique per millisecond, and write failures are only printed.
			FileOutputStream out = new FileOutputStream(new File(getSdCardPath(), "screenshot_" + System.currentTimeMillis() + ".png"));
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
