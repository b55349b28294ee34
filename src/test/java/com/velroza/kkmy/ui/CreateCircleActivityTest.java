/*
 * Follows the real navigation from CircleActivity to AddCircleActivity to CreateCircleActivity.
 * Each next screen is built from the intent the previous one recorded, since Robolectric records
 * started activities instead of launching them. After the create button, the creating screen must
 * finish with RESULT_OK and the server's group list must hold the circle. The first CircleActivity
 * instance is kept and polled at the end, so its list must refresh without being rebuilt.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Creating a circle from the circle screen: the server keeps it with the user as its creator and member, and the circle screen lists it. */
public class CreateCircleActivityTest extends ServerTest {

	@Test
	public void createsTheCircle() throws Exception {
		Host.signIn("13800000711");
		CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
		ListView list = (ListView) circle.findViewById(R.id.myCircleList);
		// The empty view must show first, so the later count of one is known to come from the new
		// circle alone.
		assertTrue(Host.runUntil(() -> circle.findViewById(R.id.no_has_mycircle_ll).isShown(), 10));
		Host.tap(circle.findViewById(R.id.addCircleBt));
		AddCircleActivity add = Robolectric.buildActivity(AddCircleActivity.class, shadowOf(circle).getNextStartedActivity()).setup().get();
		Host.tap(add.findViewById(R.id.tv_right));
		CreateCircleActivity create = Robolectric.buildActivity(CreateCircleActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
		Host.type(create.findViewById(R.id.circle_subject_et), "糖友之家");
		Host.type(create.findViewById(R.id.circle_description_et), "控糖心得");
		Host.tap(create.findViewById(R.id.create_btn));
		assertTrue(Host.runUntil(create::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

		// The user's group list is read straight from the server, and its first entry must be the
		// circle just created.
		JSONObject mine = ((JSONObject) SignedInApi.post("/group/getUserGroup.do")).getJSONArray("dataList").getJSONObject(0);
		assertEquals("糖友之家", mine.getString("subject"));
		assertEquals("控糖心得", mine.getString("description"));
		assertEquals("2", mine.getString("userType"));
		// the circle screen, still open beneath, lists the new circle without being opened again
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1, 10));
		// Data rows start after the header views, so the new circle is read at the header count,
		// not at zero.
		assertEquals("糖友之家", ((TextView) Host.row(list, list.getHeaderViewsCount()).findViewById(R.id.circleTitleTv)).getText().toString());
	}
}
