/*
 * Parses a JSON response and binds it to GetMedicineChestListBean, using one trailing return null
 * for both the null-parse and failed-binding cases.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetMedicineChestListBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetMedicineChestListTask extends AsyncRunner<GetMedicineChestListBean> {

	@Override
	protected GetMedicineChestListBean paserJSON(String json) {
		JSONObject jsonObject = JSON.parseObject(json);
		// Declared outside the block but only read after a successful binding.
		GetMedicineChestListBean bean;
		if(jsonObject != null){
			try{
				bean = JSON.toJavaObject(jsonObject, GetMedicineChestListBean.class);
				return bean;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

}
