/*
 * Reads a JSON string into a SaveCommentBean for AsyncRunner by parsing it to a JSONObject and
 * then binding that onto the bean type.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.SaveCommentBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 保存评论
 * 
 */
public class SaveCommentTask extends AsyncRunner<SaveCommentBean> {

	@Override
	protected SaveCommentBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, SaveCommentBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null signals either an absent parsed object or a mapping exception whose trace was
		// already printed.
		return null;
	}

}
