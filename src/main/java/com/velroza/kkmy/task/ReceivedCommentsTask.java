/*
 * Parses a JSON string into a ReceivedCommentsBean as this AsyncRunner subclass's paserJSON
 * override, going through a JSONObject before binding.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.ReceivedCommentsBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 接受到的评论列表
 * 
 */
public class ReceivedCommentsTask extends AsyncRunner<ReceivedCommentsBean> {

	@Override
	protected ReceivedCommentsBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				// A mapping failure is printed and swallowed, so the caller gets null, the same
				// result as when parseObject returns no object.
				return JSON.toJavaObject(object, ReceivedCommentsBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
