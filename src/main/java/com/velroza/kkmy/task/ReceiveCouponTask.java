/*
 * Maps a JSON string onto a ReceiveCouponBean for AsyncRunner: fastjson parses it into a
 * JSONObject, whose fields are then bound to the bean.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.ReceiveCouponBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 领取优惠券
 * 
 */
public class ReceiveCouponTask extends AsyncRunner<ReceiveCouponBean> {

	@Override
	protected ReceiveCouponBean paserJSON(String json) {
		// Malformed text makes parseObject throw before the try below, so that exception reaches
		// the caller rather than becoming null.
		JSONObject object = JSON.parseObject(json);
		if (object != null) {
			try {
				return JSON.toJavaObject(object, ReceiveCouponBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
