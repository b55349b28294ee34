/*
 * Converts a JSON response string into a MerchantListByPointBean through fastjson's
 * parse-then-bind steps.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.MerchantListByPointBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class MerchantListByPointTask extends AsyncRunner<MerchantListByPointBean>   {

	@Override
	protected MerchantListByPointBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		// Binding errors are printed and produce null; errors thrown by parseObject above are not
		// caught here.
		try {
			MerchantListByPointBean tmpBean = JSON.toJavaObject(jsonObject, MerchantListByPointBean.class);
			return tmpBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
