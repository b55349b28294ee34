/*
 * Decodes a JSON string into a ShareActivityBean for AsyncRunner, writing the raw text to the
 * debug log along the way.
 */
package com.velroza.kkmy.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.ShareActivityBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 查询分享活动
 * 
 */
public class ShareActivityTask extends AsyncRunner<ShareActivityBean> {

	@Override
	protected ShareActivityBean paserJSON(String json) {
		JSONObject object = JSON.parseObject(json);
		// Logged after parsing, so text that makes parseObject throw never reaches the log, while
		// text that parses to null still does.
		Log.d("x", "分享活动接口返回：" + json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, ShareActivityBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
