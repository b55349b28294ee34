/*
 * Builds a ReferrerBean from a JSON string for AsyncRunner, going through a JSONObject so that a
 * null parse result can be checked before mapping.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.ReferrerBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 推荐人
 * 
 */
public class ReferrerTask extends AsyncRunner<ReferrerBean> {

	@Override
	protected ReferrerBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if(object != null) {
			try {
				return JSON.toJavaObject(object, ReferrerBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on a null parse result or after a caught mapping error.
		return null;
	}

}
