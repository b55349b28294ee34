/*
 * Turns a JSON response into a GetRecommendBean with fastjson, or null when there is no parsed
 * object or binding fails.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetRecommendBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetRecommendTask extends AsyncRunner<GetRecommendBean>   {

	@Override
	protected GetRecommendBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}	
		
		try {
			// JSONObject.toJavaObject is the static JSON.toJavaObject reached through its
			// subclass, so this binds exactly as the other tasks do.
			GetRecommendBean bean = JSONObject.toJavaObject(jsonObject, GetRecommendBean.class);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	
}
