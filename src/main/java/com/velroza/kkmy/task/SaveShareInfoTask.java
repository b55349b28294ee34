/*
 * Provides AsyncRunner's paserJSON step for SaveShareInfoBean, turning the JSON string into a
 * JSONObject and then into the bean.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.SaveShareInfoBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 保存分享内容
 * 
 */
public class SaveShareInfoTask extends AsyncRunner<SaveShareInfoBean> {

	@Override
	protected SaveShareInfoBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				// If binding throws, the stack trace is printed and the method falls through to
				// return null.
				return JSON.toJavaObject(object, SaveShareInfoBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
