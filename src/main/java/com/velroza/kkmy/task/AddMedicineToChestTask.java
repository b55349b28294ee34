package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.AddMedicineToChestBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to AddMedicineToChestBean; null when there is no object or binding throws.
 */
public class AddMedicineToChestTask extends AsyncRunner<AddMedicineToChestBean> {

	@Override
	protected AddMedicineToChestBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, AddMedicineToChestBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
