package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.CircleContentsBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to CircleContentsBean; null when there is no object or binding throws.
 */
public class CircleVerifyTask extends AsyncRunner<CircleContentsBean> {

	@Override
	protected CircleContentsBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, CircleContentsBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
