/*
 * Decodes a JSON string into a SendContentBean for AsyncRunner, parsing first to a JSONObject and
 * then binding it to the bean.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.SendContentBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class SendContentTask extends AsyncRunner<SendContentBean> {

	@Override
	protected SendContentBean paserJSON(String json) {
		// Both parsing and binding sit in this try, so malformed text yields null after a printed
		// stack trace instead of throwing.
		try {
			JSONObject object = JSON.parseObject(json);
			if (object != null) {
				return JSON.toJavaObject(object, SendContentBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
