/*
 * Converts a JSON response into a UserReceivedCouponBean with fastjson, returning null when
 * parsing yields nothing or binding throws.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.UserReceivedCouponBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 获取我的优惠券列表
 */
public class GetMyDiscountTask extends AsyncRunner<UserReceivedCouponBean> {

	@Override
	protected UserReceivedCouponBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		UserReceivedCouponBean bean;
		// Only a non-null parsed object is passed to toJavaObject.
		if(jsonObject != null){
			try {
				bean = JSON.toJavaObject(jsonObject, UserReceivedCouponBean.class);
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
}
