/*
 * Binds a fastjson-parsed JSON response to GetRecommendInfoBean, returning null on a null parse or
 * a binding exception.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetRecommendInfoBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetRecommendInfoTask extends AsyncRunner<GetRecommendInfoBean> {

	@Override
	protected GetRecommendInfoBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		// Exceptions from parseObject above lie outside this try and are not caught by this
		// method.
		try{
			GetRecommendInfoBean bean = JSON.toJavaObject(jsonObject, GetRecommendInfoBean.class);
			return bean;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
