package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.BannerBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to BannerBean; null when there is no object or binding throws.
 */
public class BannerTask extends AsyncRunner<BannerBean> {

	@Override
	protected BannerBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, BannerBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
