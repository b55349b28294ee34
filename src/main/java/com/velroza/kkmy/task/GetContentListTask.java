/*
 * Parses a JSON response with fastjson and binds it to a GetContentListBean, giving null when
 * parsing yields nothing or binding fails.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetContentListBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetContentListTask extends AsyncRunner<GetContentListBean> {

	@Override
	protected GetContentListBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}

		// Only the bean binding sits inside the try block.
		try {
			GetContentListBean tmpBean = JSON.toJavaObject(jsonObject, GetContentListBean.class);
			return tmpBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
