/*
 * Stores a shopping address, then opens pushed activity 2's shop list. Exactly one shop must be
 * listed. A tap on it opens the shop page with merchantId "2".
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.AddressPreference;

/** A pushed activity's shops: only the shops near the shopping address that run it; a row opens the shop. */
public class PushMerchantDetailActivityTest extends ServerTest {

	@Test
	public void shopsRunningTheActivityOpenTheShop() throws Exception {
		// The shop list depends on this address, so it is stored before the activity is built.
		new AddressPreference(RuntimeEnvironment.getApplication()).setAddress("shopping_",
				NearbyCouponsActivityTest.address("110100", 39.93, 116.42, "东四"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMerchantDetailActivity.class).putExtra("activityId", 2);
		PushMerchantDetailActivity a = Robolectric.buildActivity(PushMerchantDetailActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_drug_shop);
		// The list loads asynchronously and must settle at exactly one data row.
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == 1, 10));
		assertEquals("仁和药店(朝阳店)", ((TextView) CommonSteps.row(list, 0).findViewById(R.id.tv_drug_shop_name)).getText().toString());
		// The header count is the position of the first data row.
		Host.tapItem(list, list.getHeaderViewsCount());
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		// merchantId reaches the shop page as the String "2".
		assertEquals("2", shop.getStringExtra("merchantId"));
	}
}
