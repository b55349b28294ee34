/*
 * Converts a JSON response into a GetExperienceDetailBean with fastjson, going from raw text to
 * JSONObject to the typed bean.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetExperienceDetailBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetExperienceDetailTask extends AsyncRunner<GetExperienceDetailBean> {

	@Override
	protected GetExperienceDetailBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}

		// An exception during binding is printed, and the final return null then hands back no
		// bean.
		try {
			GetExperienceDetailBean tmpBean = JSON.toJavaObject(jsonObject, GetExperienceDetailBean.class);
			return tmpBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
