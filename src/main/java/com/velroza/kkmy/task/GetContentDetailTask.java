/*
 * Turns a JSON response into a GetContentDetailBean by parsing it with fastjson and mapping the
 * resulting object onto the bean class.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetContentDetailBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetContentDetailTask extends AsyncRunner<GetContentDetailBean> {

	@Override
	protected GetContentDetailBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		// A null parse result returns null at once, before any mapping is tried.
		if(jsonObject == null){
			return null;
		}

		try {
			GetContentDetailBean tmpBean = JSON.toJavaObject(jsonObject, GetContentDetailBean.class);
			return tmpBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
