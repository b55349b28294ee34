/*
 * Checks the nearby activity list against the address stored under the shopping_ prefix. The
 * screen shows that address's title, loads two rows, and tapping the second row opens the shop
 * detail screen for merchant 2. Tapping the address starts LocationActivity for a result. Feeding
 * back an address with another city code must empty the list, show the no-data layout and write
 * the new address back to the preference.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.preferences.AddressPreference;

/** Activities nearby: the shops' activities around the shopping address; a row opens its shop; another city empties the list. */
public class NearbyCouponsActivityTest extends ServerTest {

	/**
	 * Builds an AddressBean in which only the city code, the coordinates and the title hold
	 * values; every other text field is an empty string.
	 */
	static AddressBean address(String cityCode, double lat, double lon, String title) {
		return new AddressBean(0, "", "", cityCode, "", "", "", lat, lon, title, "", "", "", "");
	}

	@Test
	public void activitiesAroundTheAddressOpenTheirShop() throws Exception {
		AddressPreference addresses = new AddressPreference(RuntimeEnvironment.getApplication());
		// The activity reads the shopping_ slot at setup, so it must be written before
		// buildActivity.
		addresses.setAddress("shopping_", address("110100", 39.93, 116.42, "东四"));
		NearbyCouponsActivity a = Robolectric.buildActivity(NearbyCouponsActivity.class).setup().get();
		assertEquals("东四", ((TextView) a.findViewById(R.id.txt_address)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.discount_list);
		// Two rows are expected for these coordinates, and they are polled for because they load
		// after setup.
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == 2, 10));
		View first = CommonSteps.row(list, 0);
		assertEquals("满40减8", ((TextView) first.findViewById(R.id.txt_couponitem_name)).getText().toString());
		assertEquals("康民大药房(东城店)", ((TextView) first.findViewById(R.id.txt_couponitem_shop)).getText().toString());
		// Row 1 belongs to a different shop from row 0, so the merchantId of "2" shows that the
		// row's own shop is the one opened.
		Host.tapItem(list, 1);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("merchantId"));

		Host.tap(a.findViewById(R.id.llayout_address));
		// The address row starts its picker for a result, so the request is taken from the
		// started-for-result list rather than from the plain started activities.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LocationActivity.class.getName(), pick.getComponent().getClassName());
		// receiveResult hands the picker's answer back as if LocationActivity had returned it,
		// here with city code 420100 and new coordinates.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address", address("420100", 30.55, 114.3, "武昌")));
		// The new city gives no rows, so the test waits for both the empty list and the visible
		// no-data layout.
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == 0 && a.findViewById(R.id.linearlayout_no_data).getVisibility() == View.VISIBLE, 10));
		// The picked address must also be saved back into the same shopping_ slot.
		assertEquals("420100", addresses.getAddress("shopping_").getCityCode());
	}
}
