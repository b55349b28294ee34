package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.CheckNewVersionBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to CheckNewVersionBean; null when there is no object or binding throws.
 */
public class CheckNewVersionTask extends AsyncRunner<CheckNewVersionBean> {

	@Override
	protected CheckNewVersionBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, CheckNewVersionBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
