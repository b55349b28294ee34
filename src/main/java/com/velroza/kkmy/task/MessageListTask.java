package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.MessageListBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to MessageListBean; null when there is no object or binding throws.
 */
public class MessageListTask extends AsyncRunner<MessageListBean> {

	@Override
	protected MessageListBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, MessageListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
