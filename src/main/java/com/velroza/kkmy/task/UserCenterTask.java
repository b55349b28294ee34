/*
 * Reads a JSON string into a UserCenterBean for AsyncRunner, first parsing it to a JSONObject and
 * then binding that to the bean.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.UserCenterBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 个人信息
 * 
 *
 */
public class UserCenterTask extends AsyncRunner<UserCenterBean>{

	@Override
	protected UserCenterBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if(object != null){
			try {
				return JSON.toJavaObject(object, UserCenterBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Callers get null here for a null parse result or a caught binding error.
		return null;
	}

}
