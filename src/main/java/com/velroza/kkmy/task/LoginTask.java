/*
 * Logs the raw JSON response at debug level and converts it into a LoginBean with fastjson,
 * returning null if no bean results.
 */
package com.velroza.kkmy.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.LoginBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class LoginTask extends AsyncRunner<LoginBean> {

	@Override
	protected LoginBean paserJSON(String result) {
		// The full response text goes to the log before parsing, so every value it carries appears
		// there too.
		Log.d("com.velroza.kkmy", "验证手机号json = " + result);
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			LoginBean tmpBean = JSON.toJavaObject(jsonObject, LoginBean.class);
			return tmpBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
