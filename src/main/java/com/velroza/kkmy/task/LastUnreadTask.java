/*
 * Parses a JSON response and maps it to a LastUnreadBean, or null when no object is parsed or
 * mapping throws.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.LastUnreadBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class LastUnreadTask extends AsyncRunner<LastUnreadBean>{

	@Override
	protected LastUnreadBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try{
			// The static toJavaObject is called through JSONObject, the same method as
			// JSON.toJavaObject.
			LastUnreadBean bean = JSONObject.toJavaObject(jsonObject, LastUnreadBean.class);
			return bean;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
