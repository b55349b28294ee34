/*
 * Logs the raw JSON response at info level, then converts it into a MyServicesBean with fastjson,
 * returning null when parsing yields nothing or binding fails.
 */
package com.velroza.kkmy.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.MyServicesBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class MyServicesTask extends AsyncRunner<MyServicesBean> {

	@Override
	protected MyServicesBean paserJSON(String result) {
		Log.i("xx", "json == " + result);
		JSONObject jsonObject = JSON.parseObject(result);
		MyServicesBean bean;
		// Both the null-parse path and the caught-exception path reach the single return null
		// below.
		if (jsonObject != null) {
			try {
				bean = JSON.toJavaObject(jsonObject, MyServicesBean.class);
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

}
