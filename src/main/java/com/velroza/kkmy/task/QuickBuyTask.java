/*
 * Converts a JSON response into a QuickBuyBean with fastjson, returning null when the parse gives
 * no object or binding throws.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.QuickBuyBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class QuickBuyTask extends AsyncRunner<QuickBuyBean> {

	@Override
	protected QuickBuyBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		// Exceptions from the binding step are printed, not rethrown.
		try {
			QuickBuyBean bean = JSON.toJavaObject(jsonObject, QuickBuyBean.class);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
