/*
 * Maps a JSON string onto a DefaultBean for AsyncRunner, via a JSONObject that is checked for
 * null.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class UserLogoutTask extends AsyncRunner<DefaultBean>{

	@Override
	protected DefaultBean paserJSON(String json) {
		// Malformed text throws from this call, which lies outside the try.
		JSONObject object = JSON.parseObject(json);
		if(object != null){
			try {
				return JSON.toJavaObject(object, DefaultBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
