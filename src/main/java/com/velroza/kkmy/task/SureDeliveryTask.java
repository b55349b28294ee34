/*
 * Maps a JSON string onto a SureDeliveryBean for AsyncRunner by parsing it to a JSONObject and
 * binding that object to the bean.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.SureDeliveryBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 确认送货
 * 
 *
 */
public class SureDeliveryTask extends AsyncRunner<SureDeliveryBean> {

	@Override
	protected SureDeliveryBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if(object != null){
			try {
				// JSONObject.toJavaObject is the static method inherited from JSON, so this call
				// binds the same way as JSON.toJavaObject.
				return JSONObject.toJavaObject(object,SureDeliveryBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
