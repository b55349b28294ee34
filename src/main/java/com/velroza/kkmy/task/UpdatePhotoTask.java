/*
 * Turns a JSON string into an UpdataBean for AsyncRunner by parsing it to a JSONObject and binding
 * its fields to the bean.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.UpdataBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 上传图片
 * 
 */
public class UpdatePhotoTask extends AsyncRunner<UpdataBean> {

	@Override
	protected UpdataBean paserJSON(String json) {
		// A parse exception is raised outside the try and is not converted to null.
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, UpdataBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
