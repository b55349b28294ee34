/*
 * Parses a JSON string into a StartPageBean for AsyncRunner and writes the raw text to the debug
 * log under tag "x".
 */
package com.velroza.kkmy.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.StartPageBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class StartPageTask extends AsyncRunner<StartPageBean> {
	@Override
	protected StartPageBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		// Runs after parseObject, so it is skipped when parsing throws but not when parsing
		// returns null.
		Log.d("x", "启动页Json：" + json);
		if(object != null) {
			try {
				return JSON.toJavaObject(object, StartPageBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
