package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.CollectionBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to CollectionBean; null when there is no object or binding throws.
 */
public class CollectionTask extends AsyncRunner<CollectionBean> {

	@Override
	protected CollectionBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, CollectionBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
