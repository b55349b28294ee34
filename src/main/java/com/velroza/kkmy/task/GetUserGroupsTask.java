/*
 * Converts a JSON response into a GetUserGroupsBean, keeping parsing and binding inside one try so
 * exceptions from either step end in null.
 */
package com.velroza.kkmy.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.bean.GetUserGroupsBean;
import com.velroza.kkmy.conn.AsyncRunner;

public class GetUserGroupsTask extends AsyncRunner<GetUserGroupsBean>{

	@Override
	protected GetUserGroupsBean paserJSON(String result) {
		JSONObject jsonObject;
		
		try {
			jsonObject = JSON.parseObject(result);
			// A null parse result skips binding and falls through to the final return.
			if(jsonObject != null){
				GetUserGroupsBean userGroupsBean = JSON.toJavaObject(jsonObject, GetUserGroupsBean.class);
				return userGroupsBean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
