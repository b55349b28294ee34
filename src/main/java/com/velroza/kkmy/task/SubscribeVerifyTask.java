/*
 * Converts a JSON string into a UserOrderChannelList as AsyncRunner's paserJSON, via a JSONObject
 * that is checked for null before binding.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.UserOrderChannelList;
import com.velroza.kkmy.conn.AsyncRunner;

public class SubscribeVerifyTask extends AsyncRunner<UserOrderChannelList> {

	@Override
	protected UserOrderChannelList paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if(object != null){
			try {
				return JSON.toJavaObject(object, UserOrderChannelList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null covers both a missing parsed object and a printed binding error.
		return null;
	}
}
