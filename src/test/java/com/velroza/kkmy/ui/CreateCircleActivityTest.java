package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Creating a circle: the server keeps it with the user as its creator and member. */
public class CreateCircleActivityTest extends ServerTest {

	@Test
	public void createsTheCircle() throws Exception {
		Host.signIn("13800000711");
		CreateCircleActivity create = Robolectric.buildActivity(CreateCircleActivity.class).setup().get();
		Host.type(create.findViewById(R.id.circle_subject_et), "糖友之家");
		Host.type(create.findViewById(R.id.circle_description_et), "控糖心得");
		Host.tap(create.findViewById(R.id.create_btn));
		assertTrue(Host.runUntil(create::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

		JSONObject mine = ((JSONObject) Jobs7Api.post("/group/getUserGroup.do")).getJSONArray("dataList").getJSONObject(0);
		assertEquals("糖友之家", mine.getString("subject"));
		assertEquals("控糖心得", mine.getString("description"));
		assertEquals("2", mine.getString("userType"));
	}
}
