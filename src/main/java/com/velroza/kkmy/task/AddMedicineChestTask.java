package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.AddMedicineChestBean;
import com.velroza.kkmy.conn.AsyncRunner;

/**
 * Binds the response to AddMedicineChestBean; null when there is no object or binding throws.
 */
public class AddMedicineChestTask extends AsyncRunner<AddMedicineChestBean> {

	@Override
	protected AddMedicineChestBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		try {
			return JSON.toJavaObject(jsonObject, AddMedicineChestBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
