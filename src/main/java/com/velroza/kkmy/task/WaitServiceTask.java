/*
 * Turns a JSON string into an ActivityBean as AsyncRunner's paserJSON override, parsing to a
 * JSONObject before binding.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.ActivityBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 初始化客服
 * 
 */
public class WaitServiceTask extends AsyncRunner<ActivityBean> {

	@Override
	protected ActivityBean paserJSON(String json) {
		// This parse is outside the try, so a parse exception reaches the caller instead of
		// becoming null.
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, ActivityBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
