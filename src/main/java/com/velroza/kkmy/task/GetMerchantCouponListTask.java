/*
 * Maps a JSON response string onto a GetMerchantCouponListBean through fastjson's parseObject and
 * toJavaObject.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetMerchantCouponListBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetMerchantCouponListTask extends AsyncRunner<GetMerchantCouponListBean> {

	@Override
	protected GetMerchantCouponListBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		// Binding is skipped when there is no parsed object; the result is null in that case and
		// also when binding throws.
		if(jsonObject == null){
			return null;
		}
		
		try{
			GetMerchantCouponListBean bean = JSON.toJavaObject(jsonObject, GetMerchantCouponListBean.class);
			return bean;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
}
