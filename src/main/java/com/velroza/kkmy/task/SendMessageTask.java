/*
 * Converts a JSON string into a SendMessageBean as AsyncRunner's paserJSON, using fastjson to
 * parse and then bind the fields.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.SendMessageBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 发送消息
 * 
 */
public class SendMessageTask extends AsyncRunner<SendMessageBean> {

	@Override
	protected SendMessageBean paserJSON(String json) {
		// Exceptions from this parse are not caught; only the binding below is guarded.
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, SendMessageBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
