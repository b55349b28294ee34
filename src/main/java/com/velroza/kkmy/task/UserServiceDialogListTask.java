/*
 * Decodes a JSON string into a UserServiceDialogListBean for AsyncRunner, parsing it to a
 * JSONObject and then letting fastjson bind it to the bean class.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.UserServiceDialogListBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class UserServiceDialogListTask extends AsyncRunner<UserServiceDialogListBean>{

	@Override
	protected UserServiceDialogListBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if(object != null){
			try {
				// A throw from binding is printed and swallowed, so null is returned instead.
				UserServiceDialogListBean bean = JSON.toJavaObject(object, UserServiceDialogListBean.class);
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
