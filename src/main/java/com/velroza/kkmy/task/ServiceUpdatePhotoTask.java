/*
 * Reads a JSON string into a ServiceUpdatePhotoBean through AsyncRunner's paserJSON hook, parsing
 * to a JSONObject before binding.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.ServiceUpdatePhotoBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 客服上传图片
 * 
 */
public class ServiceUpdatePhotoTask extends AsyncRunner<ServiceUpdatePhotoBean> {

	@Override
	protected ServiceUpdatePhotoBean paserJSON(String json) {
		// Only the binding step is guarded; a throw from this parse propagates to the caller.
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, ServiceUpdatePhotoBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
