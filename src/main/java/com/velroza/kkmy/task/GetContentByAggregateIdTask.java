/*
 * Converts a JSON response string into a GetContentByAggregateIdBean with fastjson, first into a
 * generic JSONObject and then into the bean type.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetContentByAggregateIdBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetContentByAggregateIdTask extends AsyncRunner<GetContentByAggregateIdBean> {

	@Override
	protected GetContentByAggregateIdBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}

		// Binding errors are printed and become a null result; an exception from parseObject above
		// is not caught by this method.
		try {
			GetContentByAggregateIdBean tmpBean = JSON.toJavaObject(jsonObject, GetContentByAggregateIdBean.class);
			return tmpBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
