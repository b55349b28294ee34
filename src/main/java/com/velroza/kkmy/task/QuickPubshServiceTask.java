/*
 * Parses a JSON response and maps it onto a QuickPubshServiceBean, first to a generic JSONObject
 * and then to the typed bean.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.QuickPubshServiceBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class QuickPubshServiceTask extends AsyncRunner<QuickPubshServiceBean> {

	@Override
	protected QuickPubshServiceBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		// With no parsed object there is nothing to map, so null is returned before the try.
		if(jsonObject == null){
			return null;
		}
		
		try {
			QuickPubshServiceBean bean = JSON.toJavaObject(jsonObject, QuickPubshServiceBean.class);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
