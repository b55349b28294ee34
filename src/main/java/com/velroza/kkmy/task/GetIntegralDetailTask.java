/*
 * Binds a JSON response to GetIntegralDetailBean through fastjson, returning null when the parsed
 * object is null or conversion fails.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetIntegralDetailBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 获取用户积分详情
 */
public class GetIntegralDetailTask extends AsyncRunner<GetIntegralDetailBean> {

	@Override
	protected GetIntegralDetailBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		// The bean is returned from inside the try, so the trailing null is reached only after a
		// caught exception.
		try {
			GetIntegralDetailBean bean = JSON.toJavaObject(jsonObject, GetIntegralDetailBean.class);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
