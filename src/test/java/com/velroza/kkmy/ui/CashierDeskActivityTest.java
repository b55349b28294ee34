/*
 * Places an order through OrderSteps and opens CashierDeskActivity with the order id, a price of
 * 39 and a from value of 0, then checks the shown price. Tapping the payment row must start
 * CashierDeskResultActivity with isSucceed false. The order read back from the server must still
 * have payStatus 0.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Cashier desk: paying through the payment stand-in is not completed, so the failure screen follows and the order stays unpaid. */
public class CashierDeskActivityTest extends ServerTest {

	@Test
	public void alipayNotCompletedLeavesTheOrderUnpaid() throws Exception {
		Host.signIn("13800000069");
		JSONObject order = OrderSteps.placeOrder(1, 1002, 2);
		CashierDeskActivity desk = Robolectric.buildActivity(CashierDeskActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CashierDeskActivity.class).putExtra("orderString", order.getString("orderId")).putExtra("price", 39f).putExtra("from", 0))
				.setup().get();
		String price = ((android.widget.TextView) desk.findViewById(R.id.pv_pay)).getText().toString();
		// The pattern accepts both "¥39" and "¥39.00"; the shown text doubles as the failure
		// message.
		assertTrue(price, price.matches("¥39(\\.00)?"));
		Host.tap(desk.findViewById(R.id.ll_pay_by_alipay));
		// The one-slot array lets the polling lambda keep the intent it finds, since
		// getNextStartedActivity consumes it on the first read.
		Intent[] next = new Intent[1];
		assertTrue(Host.runUntil(() -> (next[0] = shadowOf(desk).getNextStartedActivity()) != null, 10));
		assertEquals(CashierDeskResultActivity.class.getName(), next[0].getComponent().getClassName());
		// A default of true makes a missing extra fail the check.
		assertFalse(next[0].getBooleanExtra("isSucceed", true));
		assertEquals(0, OrderSteps.order(order.get("orderId")).getIntValue("payStatus"));
	}
}
