/*
 * Converts a JSON string into a saveChannelBean inside AsyncRunner's paserJSON override, with
 * fastjson doing both the parse and the field binding.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.saveChannelBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 收藏频道
 * 
 */
public class SaveChannel extends AsyncRunner<saveChannelBean> {

	@Override
	protected saveChannelBean paserJSON(String json) {
		// Only a null object skips mapping; an exception thrown by this parse is not caught.
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, saveChannelBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
