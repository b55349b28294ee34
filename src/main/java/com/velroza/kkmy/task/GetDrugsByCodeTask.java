/*
 * Builds a GetDrugByCodeBean from a JSON response string using fastjson's parse-then-bind steps,
 * with null meaning that no bean was produced.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetDrugByCodeBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetDrugsByCodeTask extends AsyncRunner<GetDrugByCodeBean> {

	@Override
	protected GetDrugByCodeBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		// Binding failures are logged as a stack trace rather than rethrown.
		try{
			GetDrugByCodeBean bean = JSON.toJavaObject(jsonObject, GetDrugByCodeBean.class);
			return bean;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
}
