package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetActivityDetailBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to GetActivityDetailBean; null when there is no object or binding throws.
 */
public class GetActivityDetailTask extends AsyncRunner<GetActivityDetailBean> {

	@Override
	protected GetActivityDetailBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, GetActivityDetailBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
