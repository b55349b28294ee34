/*
 * Parses a JSON string into a DefaultBean for AsyncRunner by way of a JSONObject.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 验证码
 * 
 *
 */
public class VerifyTask extends AsyncRunner<DefaultBean> {

	@Override
	protected DefaultBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		// Binding is attempted only for a non-null object; its exceptions are printed and turned
		// into null.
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
