/*
 * Opens the detail for gift 2 and checks that each labelled field shows the server's name, maker,
 * size, price and introduction.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** A gift's detail: its name, maker, size, price and introduction from the server. */
public class PreferentialDetailActivityTest extends ServerTest {

	@Test
	public void giftDetailIsShown() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferentialDetailActivity.class).putExtra("activityGoodId", 2);
		PreferentialDetailActivity a = Robolectric.buildActivity(PreferentialDetailActivity.class, intent).setup().get();
		TextView name = (TextView) a.findViewById(R.id.name_tv);
		// The name is polled as the sign the detail has loaded. The other fields are read once
		// right after, without waiting.
		assertTrue(Host.runUntil(() -> "名称：维生素C片".equals(name.getText().toString()), 10));
		assertEquals("生产厂家：安和药业", ((TextView) a.findViewById(R.id.productor_tv)).getText().toString());
		assertEquals("规格：100片/瓶", ((TextView) a.findViewById(R.id.type_tv)).getText().toString());
		assertEquals("价格：¥6.50", ((TextView) a.findViewById(R.id.price_tv)).getText().toString());
		assertEquals("用于预防坏血病。", ((TextView) a.findViewById(R.id.introduce_tv)).getText().toString());
	}
}
