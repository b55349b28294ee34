/*
 * Parses the JSON response text and converts it into a GetDrugsBean, returning null if parsing
 * yields null or binding throws.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetDrugsBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetDrugsTask extends AsyncRunner<GetDrugsBean>  {

	@Override
	protected GetDrugsBean paserJSON(String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		if(jsonObject == null){
			return null;
		}
		
		// The catch covers only the conversion to GetDrugsBean.
		try {
			GetDrugsBean bean = JSON.toJavaObject(jsonObject, GetDrugsBean.class);
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
