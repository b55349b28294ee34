/*
 * open() builds the content parcel the way the request screen hands it over. The test checks the
 * shown text, then polls the backend list until exactly one request is there. The polling lambda
 * refills one shared JSONArray on each try, so the later assertions read the last answer. The
 * screen must still be open after publishing.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.SendServiceBean;

/** Sending a drug request: the screen shows it and publishes it, and the server holds it with a dialog per shop it went to. */
public class SendServiceFinishActivityTest extends ServerTest {

	/** The screen as SendServiceActivity opens it, for a drug request of the given text sent from 东城区. */
	static SendServiceFinishActivity open(String text) {
		SendServiceBean.Body.Result content = new SendServiceBean.Body.Result();
		content.setServiceType("1");
		// The text is spliced into the JSON without escaping, so callers must pass text with no
		// quote or backslash.
		content.setServiceText("[{\"type\":\"1\",\"content\":\"" + text + "\"}]");
		content.setServiceBeginTime(System.currentTimeMillis());
		content.setServiceAddress("北京市东城区");
		content.setServiceLatitude("39.92");
		content.setServiceLongitude("116.41");
		Intent intent = new Intent().putExtra("from", "SendServiceActivity").putExtra("content", content);
		return Robolectric.buildActivity(SendServiceFinishActivity.class, intent).setup().get();
	}

	@Test
	public void publishesTheRequest() throws Exception {
		Host.signIn("13800000716");
		SendServiceFinishActivity finish = open("要两盒感冒清热颗粒");
		assertEquals("要两盒感冒清热颗粒", ((TextView) finish.findViewById(R.id.content_tv)).getText().toString());

		JSONArray services = new JSONArray();
		assertTrue(Host.runUntil(() -> {
			// Cleared first, so a retry does not append to the previous answer's entries.
			services.clear();
			services.addAll(((JSONObject) SignedInApi.post("/service/getServiceList.do")).getJSONArray("dataList"));
			return services.size() == 1;
		}, 10));
		assertEquals("[{\"type\":\"1\",\"content\":\"要两盒感冒清热颗粒\"}]", services.getJSONObject(0).getString("serviceText"));
		// A responseNum above 0 shows that the backend sent the request on to at least one shop.
		assertTrue(services.getJSONObject(0).getIntValue("responseNum") > 0);
		// Waiting after publishing lets a delayed finish() take effect before the check.
		Host.run(500);
		assertTrue(!finish.isFinishing());
	}
}
