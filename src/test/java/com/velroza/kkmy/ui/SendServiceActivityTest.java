/*
 * The screen starts with a drugStr extra and must show it in the edit field. Tapping send is then
 * checked through the next started intent: it must name the finish screen, carry from set to
 * SendServiceActivity, and hold a parcelable content.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.SendServiceBean;
import com.velroza.kkmy.bean.ServiceText;

/** Buying drugs by a request to the shops: the text goes on to the sending screen in the form it reads. */
public class SendServiceActivityTest extends ServerTest {

	@Test
	public void handsTheRequestToTheSendingScreen() throws Exception {
		Host.signIn("13800000715");
		SendServiceActivity send = Robolectric.buildActivity(SendServiceActivity.class, new Intent().putExtra("drugStr", "布洛芬缓释胶囊 1盒"))
				.setup().get();
		assertEquals("布洛芬缓释胶囊 1盒", ((EditText) send.findViewById(R.id.service_text_et)).getText().toString());
		Host.tap(send.findViewById(R.id.send_btn));

		Intent next = shadowOf(send).getNextStartedActivity();
		assertEquals(SendServiceFinishActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("SendServiceActivity", next.getStringExtra("from"));
		// serviceText travels as a JSON string and is parsed with fastjson into ServiceText parts.
		// Part 0 has type "1", the text part, and holds the request unchanged.
		SendServiceBean.Body.Result content = next.getParcelableExtra("content");
		List<ServiceText> parts = JSON.parseArray(content.getServiceText(), ServiceText.class);
		assertEquals("1", parts.get(0).getType());
		assertEquals("布洛芬缓释胶囊 1盒", parts.get(0).getContent());
		// The request screen closes itself once it has handed the request over.
		assertTrue(send.isFinishing());
	}
}
