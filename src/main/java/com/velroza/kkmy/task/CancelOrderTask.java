package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to DefaultBean; null when there is no object or binding throws.
 */
public class CancelOrderTask extends AsyncRunner<DefaultBean> {

	@Override
	protected DefaultBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, DefaultBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
