/*
 * Calls refresh on the RefreshListener given at construction whenever a broadcast arrives with a
 * non-null intent, whatever its action or extras.
 */
package com.velroza.kkmy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velroza.kkmy.conn.RefreshListener;

public class RefreshReceiver extends BroadcastReceiver {

	private RefreshListener refreshListener;
	public RefreshReceiver(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			refreshListener.refresh();
		}

	}

}
