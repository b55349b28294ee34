/*
 * Converts a JSON string into a UserSettingBean through AsyncRunner's paserJSON hook, with a
 * JSONObject as the intermediate form.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.UserSettingBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 推送设置
 * 
 *
 */
public class UserSettingTask extends AsyncRunner<UserSettingBean> {

	@Override
	protected UserSettingBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if(object != null){
			try {
				return JSON.toJavaObject(object, UserSettingBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null results from a null parse or from a binding exception caught above.
		return null;
	}

}
