package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetChannelListBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to GetChannelListBean; null when there is no object or binding throws.
 */
public class GetChannelListTask extends AsyncRunner<GetChannelListBean> {

	@Override
	protected GetChannelListBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, GetChannelListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
