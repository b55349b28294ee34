/*
 * Callback carrying request code, result code and Intent, like onActivityResult.
 */
package com.velroza.kkmy.conn;

import android.content.Intent;

/**
 * Tab页中Activity返回结果的回调<br/>
 */
public interface InfoListener {
	public void onTabActivityResult(int reqCode, int resCode, Intent intent);
}
