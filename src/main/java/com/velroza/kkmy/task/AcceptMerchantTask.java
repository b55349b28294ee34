package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.AcceptMerchantBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to AcceptMerchantBean; null when there is no object or binding throws.
 */
public class AcceptMerchantTask extends AsyncRunner<AcceptMerchantBean> {

	@Override
	protected AcceptMerchantBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, AcceptMerchantBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
