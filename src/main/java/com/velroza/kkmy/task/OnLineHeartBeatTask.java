/*
 * Logs each raw JSON response at debug level, then parses and binds it to an OnLineHeartBeatBean
 * inside one try, so exceptions from either step end in null.
 */
package com.velroza.kkmy.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.OnLineHeartBeatBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 在线心跳包
 */
public class OnLineHeartBeatTask extends AsyncRunner<OnLineHeartBeatBean> {

	@Override
	protected OnLineHeartBeatBean paserJSON(String result) {
		// Runs on each call before parsing, so the raw text is logged even when it cannot be
		// parsed.
		Log.d("com.velroza.kkmy", "OnLineHeartBeatTask json = " + result);
		JSONObject jsonObject;
		OnLineHeartBeatBean bean;
		try {
			jsonObject = JSON.parseObject(result);
			if (jsonObject != null) {
				bean = JSON.toJavaObject(jsonObject, OnLineHeartBeatBean.class);
				return bean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
