/*
 * Opens a shop's introduction and waits until the store name arrives from the server, then checks
 * its address, introduction and opening hours. Tapping buy for shop 1 starts WeShopActivity with
 * the same merchantId. For shop 2 nothing is started and a toast is shown instead.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** A shop's introduction: its details from the server; "buy" opens the shop only for a chain shop. */
public class WeShopIntroductionActivityTest extends ServerTest {

	/**
	 * Package-private so other tests can open an introduction; the wait ends when the name text is
	 * non-empty, and the other fields are read after it without waiting.
	 */
	static WeShopIntroductionActivity open(String merchantId) throws Exception {
		WeShopIntroductionActivity a = Robolectric.buildActivity(WeShopIntroductionActivity.class,
				new Intent().putExtra("merchantId", merchantId)).setup().get();
		TextView name = (TextView) a.findViewById(R.id.tv_drug_store_name);
		assertTrue(Host.runUntil(() -> name.getText().length() > 0, 10));
		return a;
	}

	@Test
	public void showsTheShopAndOpensAChainShop() throws Exception {
		WeShopIntroductionActivity a = open("1");
		assertEquals("北京市东城区东四北大街100号", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("社区药房，提供送药上门。", ((TextView) a.findViewById(R.id.tv_introduction)).getText().toString());
		// The hours are passed through the drug_time format resource, so the test follows whatever
		// wording that resource has.
		assertEquals(String.format(a.getString(R.string.drug_time), "08:00-22:00"), ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
		Host.tap(a.findViewById(R.id.linearlayout_go_buydrug));
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(WeShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("merchantId"));
	}

	@Test
	public void aShopOutsideTheChainIsNotOpened() throws Exception {
		WeShopIntroductionActivity a = open("2");
		Host.tap(a.findViewById(R.id.linearlayout_go_buydrug));
		// getNextStartedActivity returns null when no activity was started.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(a.getString(R.string.go_bug_drug_toast), ShadowToast.getTextOfLatestToast());
	}
}
