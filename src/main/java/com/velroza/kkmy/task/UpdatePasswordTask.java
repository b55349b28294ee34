/*
 * Decodes a JSON string into a DefaultBean for AsyncRunner, going through a JSONObject first.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class UpdatePasswordTask extends AsyncRunner<DefaultBean> {

	@Override
	protected DefaultBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if(object != null){
			try {
				return JSON.toJavaObject(object, DefaultBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when parsing gives no object, or when binding throws and its stack trace is
		// printed.
		return null;
	}

}
