/*
 * Turns a JSON string into a ReadMessageBean through AsyncRunner's paserJSON hook, parsing it to a
 * JSONObject first and then mapping that object onto the bean.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.ReadMessageBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 标识已读消息
 * 
 */
public class ReadMessageTask extends AsyncRunner<ReadMessageBean> {

	@Override
	protected ReadMessageBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				ReadMessageBean bean = JSON.toJavaObject(object, ReadMessageBean.class);
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null comes back when parseObject yields no object or when the mapping step throws and
		// its stack trace is printed.
		return null;
	}

}
