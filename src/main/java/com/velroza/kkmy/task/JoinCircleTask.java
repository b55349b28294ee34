/*
 * Converts a JSON response into a JoinCircleBean, with parsing and binding both guarded by one try
 * block.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.JoinCircleBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class JoinCircleTask extends AsyncRunner<JoinCircleBean> {

	@Override
	protected JoinCircleBean paserJSON(String result) {
		JSONObject jsonObject;
		
		// Exceptions from malformed text or from binding are printed, and the method returns null.
		try {
			jsonObject = JSON.parseObject(result);
			if(jsonObject != null){
				JoinCircleBean joinCircleBean = JSON.toJavaObject(jsonObject, JoinCircleBean.class);
				return joinCircleBean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
