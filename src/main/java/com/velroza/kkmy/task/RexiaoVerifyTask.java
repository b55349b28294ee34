/*
 * Decodes a JSON string into a RexiaoDruginformation for AsyncRunner, parsing it to a JSONObject
 * and binding that object's fields onto the bean.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.RexiaoDruginformation;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 验证热销爆款的频道
 * 
 */
public class RexiaoVerifyTask extends AsyncRunner<RexiaoDruginformation> {

	@Override
	protected RexiaoDruginformation paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				// Any exception from field binding is printed and turned into the null result
				// below.
				return JSON.toJavaObject(object, RexiaoDruginformation.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
