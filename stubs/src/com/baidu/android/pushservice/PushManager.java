/*
 * Stand-in for the Baidu push SDK (push is a service, not rebuilt): starting the service runs and
 * binds to no server, so no bind result or message is ever delivered.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.d("PushManager", "push stand-in: startWork, nothing is delivered");
	}
}
