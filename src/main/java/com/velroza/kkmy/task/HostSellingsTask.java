/*
 * Logs the raw JSON response at debug level, then parses it and binds it to a HostSellingsBean,
 * returning null on a null parse or a binding exception.
 */
package com.velroza.kkmy.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.HostSellingsBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class HostSellingsTask extends AsyncRunner<HostSellingsBean>{

	@Override
	protected HostSellingsBean paserJSON(String json) {
		// The whole response body is written to the log before parsing.
		Log.d("com.velroza.kkmy", "药店详情json："+json);
		JSONObject jsonObject = JSON.parseObject(json);
		if(jsonObject == null){
			return null;
		}
		
		try{
			HostSellingsBean bean = JSON.toJavaObject(jsonObject, HostSellingsBean.class);
			return bean;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
