/*
 * Static helpers for network checks, login and push identifiers read from preference classes,
 * device and screen metrics, package info, notifications, image URL and file handling, QR code
 * building and parsing, text and time formatting, and list sizing. Apart from the public isWifi
 * flag, which nothing here writes, no state is shared. Each call builds what it needs, such as a
 * fresh preference object. getScanCodeUrl and scanResult are paired around SCAN_CODE_PATH.
 */
package com.velroza.kkmy.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddrItem;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.DeliveryAddress;
import com.velroza.kkmy.bean.ScanCodeBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.QuickLoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用工具: 设备信息、网络状态、登录用户信息、格式转换等
 */
public class AndroidUtils {

	/** 最近一次请求时是否为wifi网络 */
	public static boolean isWifi = false;

	/** 屏幕参数 */
	public enum ScreenParam {
		widthPixels, heightPixels, density, densityDpi
	}

	/** 本地apk参数 */
	public enum LocalApkParam {
		packageName, versionName, versionCode
	}

	/**
	 * Written into codes by getScanCodeUrl and matched against the path end in scanResult;
	 * changing it stops codes made with the old path from being recognised.
	 */
	private static final String SCAN_CODE_PATH = "/kkmy2.0/qrcode.do";

	// ---------------------------------------------------------------- 网络

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only the network type is checked, not whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// ---------------------------------------------------------------- 登录用户

	public static boolean isLogin(Context context) {
		return new UserInfoPreference(context).getLoginState();
	}

	public static String getLoginUserID(Context context) {
		return new UserInfoPreference(context).getUserID();
	}

	/** 登录用户的手机号 */
	public static String getLoginUserNo(Context context) {
		return new UserInfoPreference(context).getUserAccount();
	}

	/** 保存的登录密码(以登录手机号为密钥加密保存) */
	public static String getLoginUserPwd(Context context) {
		KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(context);
		String pwd = sp.getPerferencePassword();
		// An empty or null stored password is returned as is. Otherwise it is decrypted with the
		// stored username as the key.
		return TextUtils.isEmpty(pwd) ? pwd : Encryption.decrypt(sp.getPerferenceUsername(), pwd);
	}

	/**
	 * 已登录返回true; 未登录时打开登录页并返回false
	 */
	public static boolean handleLoginStatus(Activity activity, Bundle extras) {
		// After starting the login screen this returns false at once, so the caller should stop
		// its own action. Extras are passed to the login screen unchanged.
		if (isLogin(activity))
			return true;
		Intent intent = new Intent(activity, QuickLoginActivity.class);
		if (extras != null)
			intent.putExtras(extras);
		activity.startActivity(intent);
		return false;
	}

	/** 更新保存的登录信息中的微信绑定状态 */
	public static void resetUserInfo(Context context, int isBindWechat) {
		UserInfoPreference pf = new UserInfoPreference(context);
		String info = pf.getLoginInfo();
		// With nothing stored, nothing changes. Otherwise the stored JSON is parsed, one field
		// overwritten and written back with the other fields intact.
		if (TextUtils.isEmpty(info))
			return;
		JSONObject obj = JSON.parseObject(info);
		obj.put("isBindWechat", isBindWechat);
		pf.setLoginInfo(context, obj.toJSONString());
	}

	/** 百度推送 appid */
	public static String getAppID(Context context) {
		return new KkmyPreferences.BaiduPush_Perferences(context).getPerferenceAppid();
	}

	/** 百度推送 channelid */
	public static String getChannelID(Context context) {
		return new KkmyPreferences.BaiduPush_Perferences(context).getPerferenceChannelId();
	}

	/** 百度推送 userid */
	public static String getUserID(Context context) {
		return new KkmyPreferences.BaiduPush_Perferences(context).getPerferenceUserId();
	}

	/** 把收货地址保存为 prefix("default_"/"shopping_") 地址 */
	public static void saveAddressBean(Context context, DeliveryAddress d, String prefix) {
		AddressBean bean = new AddressBean(d.getDeliveryAddressId(), d.getAreaCode(), d.getAreaName(),
				d.getCityCode(), d.getCityName(), d.getProvinceCode(), d.getProvinceName(),
				d.getAddressLatitude(), d.getAddressLongitude(), d.getAddressName(), null, d.getName(),
				d.getPhone(), d.getAddress());
		new AddressPreference(context).setAddress(prefix, bean);
	}

	// ---------------------------------------------------------------- 设备

	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw without the phone permission. The exception is swallowed and
			// ANDROID_ID used instead, so the result is never null, at worst "".
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(imei))
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return imei == null ? "" : imei;
	}

	/** 本机手机号, 去掉 +86 */
	public static String getPhoneName(Context context) {
		String num = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			num = tm.getLine1Number();
		} catch (Exception e) {
		}
		// Only a leading +86 is removed; the result can still be null or empty.
		if (num != null && num.startsWith("+86"))
			num = num.substring(3);
		return num;
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * Pixel counts are returned as float, so callers may need a cast.
	 */
	public static float getDeviceWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static float getDeviceHight(Context context) {
		return getMetrics(context).heightPixels;
	}

	public static float getDeviceDisplayDensity(Context context) {
		return getMetrics(context).density;
	}

	public static float getScreenParam(Context context, ScreenParam param) {
		DisplayMetrics dm = getMetrics(context);
		switch (param) {
		case widthPixels:
			return dm.widthPixels;
		case heightPixels:
			return dm.heightPixels;
		case density:
			return dm.density;
		// The default branch covers densityDpi.
		default:
			return dm.densityDpi;
		}
	}

	/** 屏幕密度类型 ldpi/mdpi/hdpi/xhdpi/xxhdpi */
	public static String getDencityType(Context context) {
		int dpi = getMetrics(context).densityDpi;
		// Each check includes its upper bound, so a density exactly at a bucket's constant falls
		// into that bucket; anything above the xhigh constant is xxhdpi.
		if (dpi <= DisplayMetrics.DENSITY_LOW)
			return "ldpi";
		if (dpi <= DisplayMetrics.DENSITY_MEDIUM)
			return "mdpi";
		if (dpi <= DisplayMetrics.DENSITY_HIGH)
			return "hdpi";
		if (dpi <= DisplayMetrics.DENSITY_XHIGH)
			return "xhdpi";
		return "xxhdpi";
	}

	/** 广告图分辨率 宽*高 */
	public static String getAdImgResolution(Context context) {
		DisplayMetrics dm = getMetrics(context);
		// Produces a string such as "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds positive values to nearest: 3dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dpValue * getMetrics(context).density + 0.5f);
	}

	public static void closeKeyboard(Activity activity) {
		// With no focused view the keyboard is left as is.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// ---------------------------------------------------------------- 应用信息

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package yields an empty PackageInfo, so callers see versionCode 0 and
			// versionName null instead of an exception.
			return new PackageInfo();
		}
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context, context.getPackageName()).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context, context.getPackageName()).versionName;
	}

	public static String getApplicationMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Any metadata type is turned into text with String.valueOf. A missing key or package
			// gives null.
			if (ai.metaData != null && ai.metaData.get(key) != null)
				return String.valueOf(ai.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	public static String getMetaValue(Context context, String metaKey) {
		return context == null || metaKey == null ? null : getApplicationMetaData(context, metaKey);
	}

	/** 读取本地apk文件的包信息 */
	public static String getLocalApkParam(Context context, String filePath, LocalApkParam param) {
		// null when the file cannot be parsed as an apk.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		if (info == null)
			return null;
		switch (param) {
		case packageName:
			return info.packageName;
		case versionName:
			return info.versionName;
		default:
			return String.valueOf(info.versionCode);
		}
	}

	/** 本应用是否在前台 */
	public static boolean isOwnerActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
	}

	/** 栈顶界面是否为 className */
	public static boolean isTopActivy(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty())
			return false;
		ComponentName top = tasks.get(0).topActivity;
		return top != null && className.equals(top.getClassName());
	}

	// ---------------------------------------------------------------- 通知

	/** 后台运行时在通知栏显示, 点击回到 className 界面 */
	public static void addNotification(Context context, int iconId, int titleId, int textId, int notifyId,
			String className) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context.getPackageName(), className));
		// SINGLE_TOP reuses the target instance if it is already on top. NEW_TASK lets the
		// activity start from a notification outside any task.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		// Ongoing notifications cannot be swiped away; they stay until cancelNotification is
		// called with the same notifyId.
		Notification n = new Notification.Builder(context).setSmallIcon(iconId)
				.setContentTitle(context.getString(titleId)).setContentText(context.getString(textId))
				.setContentIntent(pi).setOngoing(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId, n);
	}

	public static void cancelNotification(Context context, int notifyId) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
	}

	public static void cancelAllNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	// ---------------------------------------------------------------- 图片/文件

	/** 指定尺寸的图片地址, 例: a/b/c 180x180 -> a/b/c_180-180.jpg */
	public static String getImgUrl(String url, int width, int height) {
		return url + "_" + width + "-" + height + ".jpg";
	}

	/** 原图地址: 图片路径加 .jpg */
	public static String getImgUrl(String url) {
		return url + ".jpg";
	}

	/** 消息内容中的文件地址(去掉服务器前缀) */
	public static String getDownloadImgOrAudioURL(String content) {
		if (content == null)
			return "";
		Matcher m = Pattern.compile("^https?://[^/]+").matcher(content);
		return m.find() ? content.substring(m.end()) : content;
	}

	/** 文件地址中的文件名 */
	public static String getDownloadImgOrAudioName(String url) {
		if (url == null)
			return "";
		// With no slash, lastIndexOf gives -1, so the whole string is returned.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** 缩略图地址转原图地址: 去掉文件名中的 _宽-高 或 _s 后缀 */
	public static String getBigPathFromThumb(String thumbPath) {
		if (thumbPath == null)
			return null;
		// Only a suffix directly before the extension is removed: "/p/a_180-180.jpg" becomes
		// "/p/a.jpg" and "/p/a_s.png" becomes "/p/a.png". Other paths are unchanged.
		return thumbPath.replaceFirst("_(\\d+-\\d+|s)(\\.\\w+)$", "$2");
	}

	public static String getBigImgUrl(String content) {
		// Strips the host from message content, then turns a thumbnail path into the full-size
		// path.
		return getBigPathFromThumb(getDownloadImgOrAudioURL(content));
	}

	/** url转为本地文件名 */
	public static String convertUrlToFileName(String url) {
		if (url == null)
			return "";
		String name = url.substring(url.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0)
			name = name.substring(0, q);
		// The query string is dropped. A URL ending in "/" leaves an empty name, so the URL's
		// hashCode is used instead.
		return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
	}

	/** 下载图片到SD卡, 成功返回本地路径, 失败返回原url */
	public static String SaveSDCardImg(String url) {
		// Without external storage the URL itself is returned, so callers can always use the
		// result as an image source.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return url;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "kkmy/banner");
			if (!dir.exists() && !dir.mkdirs())
				return url;
			File file = new File(dir, convertUrlToFileName(url));
			// Any existing non-empty file counts as already downloaded and is returned without a
			// network call.
			if (file.exists() && file.length() > 0)
				return file.getAbsolutePath();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200)
				return url;
			InputStream in = conn.getInputStream();
			// Writing to a .tmp file and renaming it keeps a partial download from ever appearing
			// under the final name, which the check above would accept.
			File tmp = new File(dir, file.getName() + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			out.close();
			in.close();
			if (!tmp.renameTo(file))
				return url;
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns the original URL.
			return url;
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables without an intrinsic size report -1, so both sides are clamped to at least 1
		// pixel.
		int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 100 drops any transparency. NO_WRAP yields a single line with no line
		// breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 按名称取drawable资源id, 没有返回0 */
	public static int getImageId(String name) {
		try {
			// Looks up the generated R.drawable field by reflection; an unknown name gives 0.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- 二维码

	/** 生成二维码内容 */
	public static String getScanCodeUrl(ScanCodeBean bean) {
		// The code is URI-encoded so characters like & or = inside it cannot split the query.
		return KkmyServerConstant.HTTP + KkmyServerConstant.getServerIp() + SCAN_CODE_PATH + "?codeType="
				+ bean.getCodeType() + "&code=" + Uri.encode(bean.getCode());
	}

	/** 解析扫描结果, 非本应用二维码时 codeType 为0 */
	public static ScanCodeBean scanResult(String result) {
		try {
			Uri uri = Uri.parse(result);
			String type = uri.getQueryParameter("codeType");
			// A result is accepted only with a codeType and a path ending in SCAN_CODE_PATH; the
			// host is not checked. A non-numeric codeType throws and falls through to the
			// fallback, which keeps the raw text as the code.
			if (type != null && uri.getPath() != null && uri.getPath().endsWith(SCAN_CODE_PATH))
				return new ScanCodeBean(Integer.parseInt(type), uri.getQueryParameter("code"));
		} catch (Exception e) {
		}
		return new ScanCodeBean(0, result);
	}

	// ---------------------------------------------------------------- 文本/格式

	public static boolean isMobileNO(String mobile) {
		// Exactly 11 digits: a 1, then 3 to 9, then nine more digits.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** 含有特殊字符返回true */
	public static boolean checkSpecialCharacter(String str) {
		// find reports any one listed character anywhere in the string.
		return str != null && Pattern.compile("[`~@#$%^&*+=|{}\\[\\]<>/\\\\]").matcher(str).find();
	}

	/** 手机号中间四位显示为* */
	public static String getHideMobileNum(String mobile) {
		if (mobile == null || mobile.length() < 11)
			return mobile;
		// 13812345678 becomes 138****5678; strings shorter than 11 are returned unchanged.
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/** 去掉城市名末尾的"市" */
	public static String getCityStr(String city) {
		// Requires length above 1, so a lone "市" is kept.
		if (city != null && city.length() > 1 && city.endsWith("市"))
			return city.substring(0, city.length() - 1);
		return city;
	}

	/** 区县adcode转所属城市code, 例: 110105 -> 110100 */
	public static String getCityCodeByAdcode(String adCode) {
		if (adCode == null || adCode.length() < 4)
			return adCode;
		return adCode.substring(0, 4) + "00";
	}

	/** 城市的区县列表, 首项为"全城"(即城市本身) */
	public static ArrayList<AddrItem> getCityZones(ArrayList<AddrItem> zones, int addrId, int addrCode, int parentId) {
		ArrayList<AddrItem> list = new ArrayList<AddrItem>();
		// The whole-city entry reuses the city's own ids, so selecting it selects the city.
		AddrItem all = new AddrItem();
		all.setAddrId(addrId);
		all.setAddrCode(addrCode);
		all.setParentId(parentId);
		all.setAddrName("全城");
		list.add(all);
		if (zones != null)
			list.addAll(zones);
		return list;
	}

	/** 地址显示: 省市区, withDetail 时加上地址名称与详细地址 */
	public static String getAddressStr(AddressBean bean, boolean withDetail) {
		if (bean == null)
			return "";
		StringBuilder sb = new StringBuilder();
		append(sb, bean.getProvinceName());
		// The city is skipped when its name equals the province's, so that name appears only once.
		if (!TextUtils.equals(bean.getProvinceName(), bean.getCityName()))
			append(sb, bean.getCityName());
		append(sb, bean.getAdName());
		if (withDetail) {
			append(sb, bean.getTitle());
			append(sb, bean.getAddress());
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String s) {
		if (!TextUtils.isEmpty(s))
			sb.append(s);
	}

	/** 距离显示, 单位米 */
	public static String getDistanceStr(float distance) {
		if (distance < 1000)
			return (int) distance + "m";
		// 999.9 shows as "999m" (truncated); 1234.5 shows as "1.2km".
		return String.format("%.1fkm", distance / 1000f);
	}

	public static String getDistanceStr(double distance) {
		return getDistanceStr((float) distance);
	}

	public static String getSexStr(String sex) {
		// Several encodings map to the same two labels. Unknown values are returned as is, and
		// null gives "".
		if ("1".equals(sex) || "男".equals(sex) || "B".equals(sex))
			return "男";
		if ("0".equals(sex) || "2".equals(sex) || "女".equals(sex) || "A".equals(sex))
			return "女";
		return sex == null ? "" : sex;
	}

	/** 订单状态描述, sendType 1 配送 3 自提 */
	public static String getOrderStatusDes(String status, int sendType) {
		if (TextUtils.isEmpty(status))
			return "";
		// status must be a numeric string, since parseInt throws on other text. Unknown codes give
		// "", and sendType matters only for status 1.
		switch (Integer.parseInt(status)) {
		case 0:
			return "待备货";
		case 1:
			return sendType == 3 ? "待自提" : "待收货";
		case 2:
			return "交易成功";
		case 3:
			return "已评价";
		case 4:
			return "交易关闭";
		default:
			return "";
		}
	}

	/** 活动描述, 其中的数字按活动类型的颜色显示 */
	public static SpannableString convertString(Context context, int activityType, String activityDesc) {
		String desc = activityDesc == null ? "" : activityDesc;
		SpannableString ss = new SpannableString(desc);
		int colorId;
		switch (activityType) {
		case 1:
			colorId = R.color.jian_text_color;
			break;
		case 2:
			colorId = R.color.zhe_text_color;
			break;
		case 3:
		case 4:
			colorId = R.color.zeng_text_color;
			break;
		default:
			colorId = R.color.cu_text_color;
			break;
		}
		int color = context.getResources().getColor(colorId);
		// Every integer or decimal in the text is coloured; in "spend 100 save 20.5" both numbers
		// are.
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(desc);
		while (m.find())
			ss.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public static SpannableString getCouponDesString(Context context, int activityType, String activityDesc) {
		return convertString(context, activityType, activityDesc);
	}

	// ---------------------------------------------------------------- 时间

	public static String getDateToString(long time, String pattern) {
		// A new formatter is made per call, using the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** 毫秒数以字符串给出时 */
	public static String getDateToString(String time, String pattern) {
		// time must hold a plain number of milliseconds; other text throws NumberFormatException.
		return getDateToString(Long.parseLong(time), pattern);
	}

	public static String convertToTime(long time, String pattern) {
		return getDateToString(time, pattern);
	}

	/** 会话时间: 今天显示 HH:mm, 否则 yyyy-MM-dd HH:mm */
	public static String getTime(Date date) {
		return new SimpleDateFormat(isInToday(date.getTime()) ? "HH:mm" : "yyyy-MM-dd HH:mm").format(date);
	}

	public static boolean isInToday(long time) {
		Calendar c = Calendar.getInstance();
		Calendar t = Calendar.getInstance();
		t.setTimeInMillis(time);
		// Compares year and day of year in the default time zone, so "today" follows the device's
		// clock and zone.
		return c.get(Calendar.YEAR) == t.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR);
	}

	/** 服务时长(分钟)换算为小时 */
	public static String getServiceTime(int minutes) {
		// Whole hours print without decimals: 120 gives "2" and 90 gives "1.5".
		if (minutes % 60 == 0)
			return String.valueOf(minutes / 60);
		return String.format("%.1f", minutes / 60f);
	}

	/** 咨询时间: 相对服务器时间的 刚刚/x分钟前/x小时前, 更早显示日期 */
	public static String getConsultTime(long beginTime, long serverTime) {
		// A serverTime of 0 or less falls back to the device clock. A begin time in the future
		// gives a negative diff and shows as 刚刚.
		long diff = (serverTime > 0 ? serverTime : System.currentTimeMillis()) - beginTime;
		if (diff < 60 * 1000L)
			return "刚刚";
		if (diff < 60 * 60 * 1000L)
			return diff / (60 * 1000L) + "分钟前";
		if (diff < 24 * 60 * 60 * 1000L)
			return diff / (60 * 60 * 1000L) + "小时前";
		return getDateToString(beginTime, "yyyy-MM-dd HH:mm");
	}

	/** 语音气泡宽度(dp): 按时长(秒, 最长60)在最小与最大宽度间线性增长 */
	public static float setAudioLength(int time, int maxWidth, int minWidth) {
		int t = Math.max(0, Math.min(time, 60));
		// Duration is clamped to 0..60. With min 60, max 200 and 30 s: 60 + 140 * 30 / 60 = 130.
		return minWidth + (maxWidth - minWidth) * t / 60f;
	}

	// ---------------------------------------------------------------- 控件

	/** ListView嵌套在ScrollView中时按子项计算高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each item reports its natural
			// height without regard to the list's width.
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between items, so n items add n - 1 divider heights.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
