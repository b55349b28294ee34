/*
 * Turns a JSON string into a ServiceListBean for AsyncRunner by parsing it to a JSONObject and
 * binding that onto the bean class.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.ServiceListBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 获取当前客服列表
 * 
 */
public class ServiceListTask extends AsyncRunner<ServiceListBean> {

	@Override
	protected ServiceListBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				// A binding failure is printed and swallowed, so the caller sees null rather than
				// an exception.
				ServiceListBean bean = JSON.toJavaObject(object, ServiceListBean.class);
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
