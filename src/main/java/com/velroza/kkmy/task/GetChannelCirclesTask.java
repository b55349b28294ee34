package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetChannelCirclesBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to GetChannelCirclesBean; null when there is no object or binding throws.
 */
public class GetChannelCirclesTask extends AsyncRunner<GetChannelCirclesBean> {

	@Override
	protected GetChannelCirclesBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, GetChannelCirclesBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
