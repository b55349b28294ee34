/*
 * Stand-in for the Umeng SDK's log helper: writes to the android log.
 */
package com.umeng.socom;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
