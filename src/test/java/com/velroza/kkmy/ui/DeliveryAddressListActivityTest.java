/*
 * Saves two addresses on the server through OrderSteps, the first flagged 1 and the second 0, and
 * keeps the second one's id. The list then opens as the order screen would open it, with
 * SubmitOrderActivity's request code in the intent. Tapping the second row's radio button must
 * make that address the default on the server, which is checked by polling the default-address
 * call. The list may reorder after that, so the row to pick is found by id, and the result intent
 * must carry the picked DeliveryAddress as a Serializable extra.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.DeliveryAddress;

/** Delivery addresses: the user's saved addresses, a new default set on the server, and a picked one handed back to the order screen. */
public class DeliveryAddressListActivityTest extends ServerTest {

	@Test
	public void setsDefaultAndPicksAnAddress() throws Exception {
		Host.signIn("13800000065");
		OrderSteps.saveAddress("张三", "东四北大街1号", 1);
		int office = OrderSteps.saveAddress("王五", "朝阳门外大街9号", 0).getIntValue("deliveryAddressId");

		DeliveryAddressListActivity addresses = Robolectric.buildActivity(DeliveryAddressListActivity.class, new Intent(RuntimeEnvironment
				.getApplication(), DeliveryAddressListActivity.class).putExtra("requestCode", SubmitOrderActivity.REQUEST_CODE_DELIVERY_LIST))
				.setup().get();
		ListView list = (ListView) addresses.findViewById(R.id.lv_delivery_address);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 2, 10));
		// Before any change, the second row is the address saved with flag 0.
		assertEquals("王五", ((TextView) OrderSteps.row(list, 1).findViewById(R.id.tv_delivery_person)).getText().toString());

		Host.tap(OrderSteps.row(list, 1).findViewById(R.id.rb_default_address));
		assertTrue(Host.runUntil(() -> OrderSteps.api("/kkmy/user/getUserDefaultRecive.do", "userId", OrderSteps.userId())
				.getIntValue("deliveryAddressId") == office, 10));

		// Lets the list settle after the default changed before the row is chosen.
		Host.run(300);
		// Finds the new default by id: if the reloaded list puts it first, getItem(0) carries its
		// id and row is 0; otherwise it is taken to be second and row is 1.
		int row = ((DeliveryAddress) list.getAdapter().getItem(0)).getDeliveryAddressId() == office ? 0 : 1;
		Host.tapItem(list, row);
		assertTrue(addresses.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
		DeliveryAddress picked = (DeliveryAddress) shadowOf(addresses).getResultIntent().getSerializableExtra("deliveryAddress");
		assertEquals(office, picked.getDeliveryAddressId());
		assertEquals("朝阳门外大街9号", picked.getAddress());
	}
}
