/*
 * Decodes a JSON string into a GetDialogMessageListBean for AsyncRunner; parsing to a JSONObject
 * comes first, then fastjson binds the fields.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetDialogMessageListBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 获取消息列表
 * 
 */
public class ServiceMessageTask extends AsyncRunner<GetDialogMessageListBean> {

	@Override
	protected GetDialogMessageListBean paserJSON(String json) {
		// Malformed input throws from here, outside the try, so the exception reaches the caller.
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, GetDialogMessageListBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
