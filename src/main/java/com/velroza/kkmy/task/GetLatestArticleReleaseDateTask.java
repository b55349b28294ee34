/*
 * Logs the raw JSON response at debug level, then converts it into a
 * GetLatestArticleReleaseDateBean with fastjson, giving null when no bean can be built.
 */
package com.velroza.kkmy.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetLatestArticleReleaseDateBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetLatestArticleReleaseDateTask extends AsyncRunner<GetLatestArticleReleaseDateBean> {

	@Override
	protected GetLatestArticleReleaseDateBean paserJSON(String result) {
		// Logging comes before parsing, so the raw text is recorded even when it later fails to
		// parse or bind.
		Log.d("com.velroza.kkmy", "获取最新资讯的更新时间 :" + result);
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}

		try {
			GetLatestArticleReleaseDateBean tmpBean = JSON.toJavaObject(jsonObject, GetLatestArticleReleaseDateBean.class);
			return tmpBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
