package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.ActivityListBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to ActivityListBean; null when there is no object or binding throws.
 */
public class ActivityListTask extends AsyncRunner<ActivityListBean> {

	@Override
	protected ActivityListBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, ActivityListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
