/*
 * Overrides AsyncRunner's paserJSON to decode a JSON string into a RegisterBean via an
 * intermediate JSONObject.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.RegisterBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 注册
 * 
 */
public class RegisterTask extends AsyncRunner<RegisterBean> {

	@Override
	protected RegisterBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, RegisterBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Callers must treat null as a failed decode; only the mapping step is inside the try, not
		// parseObject.
		return null;
	}

}
