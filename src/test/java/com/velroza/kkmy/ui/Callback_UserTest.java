/*
 * Signs in and publishes a request through SignedInApi to get a service with a dialog, then opens
 * Callback_User with the service, merchant and dialog ids as extras. A four-star rating with text
 * is submitted, and the screen must finish with RESULT_OK. The service list read back from the
 * server must then show status 3 and isEvaluate "y" on the dialog.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Rating the shop that served a request: the stars and words reach the server and the request counts as rated. */
public class Callback_UserTest extends ServerTest {

	@Test
	public void submitsTheRating() throws Exception {
		Host.signIn("13800000724");
		JSONObject service = SignedInApi.publish(1, "要两盒感冒药");
		JSONObject dialog = service.getJSONArray("dialogList").getJSONObject(0);
		// The three ids come from the published request's first dialog, so the rating is posted
		// against a dialog the server already holds.
		Intent intent = new Intent().putExtra("serviceId", service.getString("serviceId")).putExtra("merchantId", dialog.getString("merchantId"))
				.putExtra("dialogId", dialog.getString("dialogId")).putExtra("evaluateType", "1");
		Callback_User rate = Robolectric.buildActivity(Callback_User.class, intent).setup().get();
		((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(4);
		Host.type(rate.findViewById(R.id.write_evaluation), "送得很快");
		Host.tap(rate.findViewById(R.id.submit));
		assertTrue(Host.runUntil(rate::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());

		// The first row is read as the rated request, which holds while this user has published
		// only this one.
		JSONObject rated = ((JSONObject) SignedInApi.post("/service/getServiceList.do")).getJSONArray("dataList").getJSONObject(0);
		assertEquals(3, rated.getIntValue("status"));
		assertEquals("y", rated.getJSONArray("dialogList").getJSONObject(0).getString("isEvaluate"));
	}
}
