/*
 * Maps a JSON string onto a DefaultBean as AsyncRunner's paserJSON override, parsing through a
 * JSONObject first.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class ServiceOverdueTask extends AsyncRunner<DefaultBean> {

	@Override
	protected DefaultBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, DefaultBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null means there was no parsed object or a binding exception that was printed.
		return null;
	}

}
