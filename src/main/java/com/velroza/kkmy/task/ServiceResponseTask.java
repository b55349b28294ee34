/*
 * Converts a JSON string into a ServiceResponseBean for AsyncRunner, first parsing to a JSONObject
 * and then binding it to the bean.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.ServiceResponseBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 对客服做出回应
 * 
 */
public class ServiceResponseTask extends AsyncRunner<ServiceResponseBean> {

	@Override
	protected ServiceResponseBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				// Exceptions here are printed and swallowed, leaving the null return below as the
				// failure signal.
				return JSON.toJavaObject(object, ServiceResponseBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
