package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetByCodeBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to GetByCodeBean; null when there is no object or binding throws.
 */
public class GetByCodeTask extends AsyncRunner<GetByCodeBean> {

	@Override
	protected GetByCodeBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, GetByCodeBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
