/*
 * When the process starts, this class sets up the Volley queue and the image loader, binds push,
 * starts the location and heartbeat services, and syncs the cart only when the user is logged in.
 * Its static fields hold state shared across screens. commonData and shopCartInfo copy the
 * userData reference when the class loads, so assigning a new object to userData later leaves them
 * pointing at the old one. instance is set in onCreate, and getContext, isScreenOff and
 * getCancelReasonList all depend on that.
 */
package com.velroza.kkmy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.PowerManager;

import com.callevik.lee.androidcommon.http.RequestManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velroza.kkmy.bean.ReasonCancelOrder;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.service.HeartBeatService;
import com.velroza.kkmy.service.MyLocationService;
import com.velroza.kkmy.service.SyncShopCartService;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.BaiduPushHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口: 初始化图片加载与网络请求队列, 保存进程内共享的状态
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate and never cleared; it is null before that.
	 */
	private static MyApplication instance;

	/** 用户数据(购物车数量、金额、取消原因等) */
	public static UserData userData = new UserData();
	/** 与 userData 为同一份数据 */
	public static UserData commonData = userData;
	/** 与 userData 为同一份数据 */
	public static UserData shopCartInfo = userData;
	/** 打开的界面, 退出时逐个关闭 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static boolean toHomepage = false;
	public static boolean refleshAddress = false;
	public static boolean refleshShopCart = false;
	public static boolean backFromOrder = false;
	public static boolean isSyncSuccess = false;
	public static boolean isInitBanner = true;
	public static boolean showMedicineGuide = true;
	/** 提交订单的入口: 1 商品详情等, 2 购物车 */
	public static int submitOrderFrom = 0;
	/** 账号在别处登录被踢下线 */
	public static boolean isHasT = false;
	private static boolean logined = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the calls below so that any code they reach can already use getContext.
		instance = this;
		// The queue must exist before anything calls RequestManager.addRequest, so this runs
		// first.
		RequestManager.getInstance().init(this);
		initImageLoader(this);
		// 推送、定位与在线心跳随应用启动；已登录时把本地购物车同步到服务器
		new BaiduPushHelper(this).startBindBaiduPush();
		startService(new Intent(this, MyLocationService.class));
		startService(new Intent(this, HeartBeatService.class));
		if (AndroidUtils.isLogin(this)) {
			startService(new Intent(this, SyncShopCartService.class));
		}
	}

	private static void initImageLoader(Context context) {
		// Loading threads run two steps below normal priority, and memory keeps one size per
		// image. Disk files are named by the MD5 of the URI, within a 50 MB cap (52,428,800
		// bytes). LIFO order loads the most recent requests first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public static Context getContext() {
		return instance;
	}

	/** 图片显示参数, resId 为加载中/失败时的默认图 */
	public static DisplayImageOptions initDisplayOptions(boolean isCache, int resId) {
		return KkmyImageLoader.initDisplayOptions(isCache, resId);
	}

	public static boolean isHasT() {
		return isHasT;
	}

	public static void setHasT(boolean hasT) {
		isHasT = hasT;
	}

	public static void setLogined(boolean isLogined) {
		logined = isLogined;
	}

	public static boolean isScreenOff() {
		PowerManager pm = instance == null ? null : (PowerManager) instance.getSystemService(Context.POWER_SERVICE);
		// False when onCreate has not run yet or no power service is available; otherwise true
		// while the device is not interactive.
		return pm != null && !pm.isInteractive();
	}

	/** 播放系统通知提示音 */
	public static void ring(Context context) {
		// getRingtone can return null when no sound can be resolved; in that case nothing plays.
		Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (r != null)
			r.play();
	}

	public static class UserData {
		private int shopCartNum;
		private float shopCartTotalPrice;
		private List<ReasonCancelOrder> cancelReasonList;

		public int getShopCartNum() {
			return shopCartNum;
		}

		public void setShopCartNum(int shopCartNum) {
			this.shopCartNum = shopCartNum;
		}

		public float getShopCartTotalPrice() {
			return shopCartTotalPrice;
		}

		public void setShopCartTotalPrice(float shopCartTotalPrice) {
			this.shopCartTotalPrice = shopCartTotalPrice;
		}

		/** 取消订单的原因, 第n项的id即服务器的原因代码n, 最后一项需填写具体原因 */
		public List<ReasonCancelOrder> getCancelReasonList() {
			// Built once, on the first call, from the string array. Before onCreate it returns
			// null, and it tries again on the next call.
			if (cancelReasonList == null && instance != null) {
				cancelReasonList = new ArrayList<ReasonCancelOrder>();
				String[] reasons = instance.getResources().getStringArray(R.array.cancel_order_reasons);
				for (int i = 0; i < reasons.length; i++) {
					ReasonCancelOrder reason = new ReasonCancelOrder();
					// Ids start at 1, so the i-th array entry (counting from 0) gets id i+1.
					reason.setViceStatusId(i + 1);
					reason.setViceStatusDesc(reasons[i]);
					cancelReasonList.add(reason);
				}
			}
			return cancelReasonList;
		}
	}
}
