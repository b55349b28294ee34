/*
 * Converts a JSON response into a GetMedicineChestDetailListBean with fastjson; the null check
 * wraps the binding instead of returning early.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetMedicineChestDetailListBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * 获取药品柜内商品列表
 */
public class GetMedicineChestDetailListTask extends AsyncRunner<GetMedicineChestDetailListBean> {

	@Override
	protected GetMedicineChestDetailListBean paserJSON(String json) {
		JSONObject jsonObject = JSON.parseObject(json);
		GetMedicineChestDetailListBean bean;
		// When parseObject yields null or binding throws, control falls through to the single
		// return null at the end.
		if (jsonObject != null) {
			try {
				bean = JSON.toJavaObject(jsonObject, GetMedicineChestDetailListBean.class);
				return bean;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
