/*
 * Reads and writes the message-notification settings in one preference file through the inherited
 * getBoolean/getString and write. Each setter goes through put, which wraps a single key in
 * ContentValues. The message switches default to on, and the upload flag defaults to off. The
 * Context parameters on the setters are not read.
 */
package com.velroza.kkmy.preference;

import android.content.ContentValues;
import android.content.Context;

import com.velroza.kkmy.utils.KkmyPreferences;

/**
 * 消息设置: 各类消息开关与免打扰时间, 保存在设置文件 setting_perferences 中
 * (活动消息开关与上传状态和 Setting_Perferences 共用同一项)
 */
public class SettingsManager extends KkmyPreferences {

	/**
	 * The file and key names are stored on disk, so renaming any of them makes earlier saved
	 * values unreadable.
	 */
	private static final String PERFERENCE_NAME = "setting_perferences";
	private static final String ACTIVITY_MSG = "isavtivity";
	/**
	 * Whether the current settings have been sent to the server. It defaults to false, so settings
	 * are treated as not uploaded until setUploaded(true) is called.
	 */
	private static final String UPLOADED = "upload_setting_success";
	private static final String NOTICE_MSG = "notice_msg";
	private static final String ORDER_MSG = "order_msg";
	private static final String DRUGSHOP_MSG = "drugshop_msg";
	private static final String START_TIME = "msg_start_time";
	private static final String END_TIME = "msg_end_time";

	public SettingsManager(Context context) {
		super(context, PERFERENCE_NAME);
	}

	/**
	 * Only Boolean and String values are supported. Any other type fails the String cast with a
	 * ClassCastException, and a null value goes through the String branch.
	 */
	private void put(String key, Object value) {
		ContentValues values = new ContentValues();
		if (value instanceof Boolean)
			values.put(key, (Boolean) value);
		else
			values.put(key, (String) value);
		write(values);
	}

	public boolean isActivityMsgEnabled() {
		// Defaults to true, so a switch that has never been saved counts as enabled.
		return getBoolean(ACTIVITY_MSG, true);
	}

	public void setActivityMsgEnabled(Context context, boolean enabled) {
		put(ACTIVITY_MSG, enabled);
	}

	public boolean isNoticeMsgEnabled() {
		return getBoolean(NOTICE_MSG, true);
	}

	public void setNoticeMsgEnabled(Context context, boolean enabled) {
		put(NOTICE_MSG, enabled);
	}

	public boolean isOrderMsgEnabled() {
		return getBoolean(ORDER_MSG, true);
	}

	public void setOrderMsgEnabled(Context context, boolean enabled) {
		put(ORDER_MSG, enabled);
	}

	public boolean isDrugshopMsgEnabled() {
		return getBoolean(DRUGSHOP_MSG, true);
	}

	public void setDrugshopMsgEnabled(Context context, boolean enabled) {
		put(DRUGSHOP_MSG, enabled);
	}

	/**
	 * The start and end of the quiet period are stored as the caller's strings with no format
	 * check. Both return whatever getString gives for a key that was never saved.
	 */
	public String getStartTime() {
		return getString(START_TIME);
	}

	public void saveStartTime(Context context, String time) {
		put(START_TIME, time);
	}

	public String getEndTime() {
		return getString(END_TIME);
	}

	public void saveEndTime(Context context, String time) {
		put(END_TIME, time);
	}

	public boolean isUploaded() {
		return getBoolean(UPLOADED, false);
	}

	/**
	 * Should be set to false whenever a switch changes, so the next check will upload again.
	 */
	public void setUploaded(Context context, boolean uploaded) {
		put(UPLOADED, uploaded);
	}
}
