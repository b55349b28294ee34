/*
 * Logs the raw JSON response under a short tag, then parses it and binds it to a
 * MerchantsDetailsBean, giving null when that fails.
 */
package com.velroza.kkmy.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.MerchantsDetailsBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class MerchantsDetailsTask extends AsyncRunner<MerchantsDetailsBean> {

	@Override
	protected MerchantsDetailsBean paserJSON(String result) {
		// Log.e sends this trace output at error priority, so it appears under error-level log
		// filters.
		Log.e("xx", "商户详情："+result);
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null) {
			return null;
		}
		
		MerchantsDetailsBean bean;
		try {
			bean = JSON.toJavaObject(jsonObject, MerchantsDetailsBean.class);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
