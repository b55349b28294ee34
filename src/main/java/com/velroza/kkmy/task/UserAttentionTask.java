/*
 * Converts a JSON string into a UserAttentionBean as AsyncRunner's paserJSON override, parsing
 * through a JSONObject before binding.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.UserAttentionBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class UserAttentionTask extends AsyncRunner<UserAttentionBean> {

	@Override
	protected UserAttentionBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if(object != null){
			try {
				// On a binding exception the trace is printed and control falls through to return
				// null.
				return JSON.toJavaObject(object, UserAttentionBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
