/*
 * Parses a JSON response into a GetRecommendGroupsBean, with both the text parse and the binding
 * inside one try block.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetRecommendGroupsBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetRecommendGroupsTask extends AsyncRunner<GetRecommendGroupsBean>{

	@Override
	protected GetRecommendGroupsBean paserJSON(String json) {
		JSONObject jsonObject;
		
		// Because parseObject sits inside the try, malformed text is printed and yields null
		// instead of leaving this method as an exception.
		try {
			jsonObject = JSON.parseObject(json);
			if(jsonObject != null){
				GetRecommendGroupsBean bean = JSON.toJavaObject(jsonObject, GetRecommendGroupsBean.class);
				return bean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
