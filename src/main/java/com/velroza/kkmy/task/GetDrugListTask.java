/*
 * Deserialises a JSON response into a GetDrugListBean: fastjson parses the text into a JSONObject,
 * which is then bound to the bean class.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetDrugListBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 获取商品列表
 */
public class GetDrugListTask extends AsyncRunner<GetDrugListBean> {

	@Override
	protected GetDrugListBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		// A null from parseObject leaves no object to bind, so null is returned directly.
		if(jsonObject == null){
			return null;
		}

		try {
			GetDrugListBean bean = JSON.toJavaObject(jsonObject, GetDrugListBean.class);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
