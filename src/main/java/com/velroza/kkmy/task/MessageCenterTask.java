/*
 * Parses a JSON response and binds it to a MyMessageBean, returning null for a null parse result
 * or a binding exception.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.MyMessageBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class MessageCenterTask extends AsyncRunner<MyMessageBean>{

	@Override
	protected MyMessageBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		// Only the binding step is inside the try.
		try{
			MyMessageBean bean = JSON.toJavaObject(jsonObject, MyMessageBean.class);
			return bean;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
