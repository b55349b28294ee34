/*
 * Supplies paserJSON for AsyncRunner so that a JSON string becomes a SendServiceBean, via a
 * JSONObject that is null-checked before binding.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.SendServiceBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 发送客服服务
 * 
 */
public class SendServiceTask extends AsyncRunner<SendServiceBean> {

	@Override
	protected SendServiceBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, SendServiceBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returned for a null parse result or after a printed binding error.
		return null;
	}

}
