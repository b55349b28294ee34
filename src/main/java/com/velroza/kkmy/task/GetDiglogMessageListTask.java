/*
 * Maps a JSON response string onto GetDialogMessageListBean through fastjson; the task's name is
 * spelled differently from the bean it produces.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetDialogMessageListBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetDiglogMessageListTask extends AsyncRunner<GetDialogMessageListBean> {

	@Override
	protected GetDialogMessageListBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		// Any exception from toJavaObject is printed, and the method falls through to return null.
		try{
			GetDialogMessageListBean bean = JSON.toJavaObject(jsonObject, GetDialogMessageListBean.class);
			return bean;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
