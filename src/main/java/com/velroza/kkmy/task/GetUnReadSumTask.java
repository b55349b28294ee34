/*
 * Parses a JSON response and maps it onto an UnReadSumBean, returning null when nothing is parsed
 * or mapping throws.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.UnReadSumBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetUnReadSumTask extends AsyncRunner<UnReadSumBean>{

	@Override
	protected UnReadSumBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try{
			// The static toJavaObject is called through JSONObject, which resolves to the same
			// method on JSON.
			UnReadSumBean bean = JSONObject.toJavaObject(jsonObject, UnReadSumBean.class);
			return bean;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
