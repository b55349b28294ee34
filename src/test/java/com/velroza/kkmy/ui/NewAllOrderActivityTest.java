/*
 * Tests the tabbed order list for a signed-in user who has orders placed through OrderSteps. The
 * first test has one order the shop has acted on and one it has not. It uses the single extension
 * on the first and follows the second to the cancel-reason screen. The second test checks that the
 * to-handle tab lists two of three orders and that the to-pay tab lists only the order placed with
 * an extra argument, along with its price.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** My orders (tabbed list): a pickup order waiting to be fetched gets its one extension; an order not yet handled goes to the cancel reasons. */
public class NewAllOrderActivityTest extends ServerTest {

	@Test
	public void extendsAPickupAndOpensTheCancelReasons() throws Exception {
		Host.signIn("13800000055");
		JSONObject pending = OrderSteps.placeOrder(1, 1002, 2);
		JSONObject pickup = OrderSteps.placeOrder(2, 1001, 1);
		// Only the second order goes through shopSets, so the list holds one order the shop has
		// acted on and one it has not.
		OrderSteps.shopSets(pickup.get("orderId"), 1);

		NewAllOrderActivity orders = Robolectric.buildActivity(NewAllOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewAllOrderActivity.class).putExtra("status", 0)).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		// The adapter is null until the first load, so the condition checks it before counting.
		assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10));
		// The order placed last shows in row 0, ahead of the earlier one.
		View row = OrderSteps.row(list, 0);
		assertEquals("待自提", ((TextView) row.findViewById(R.id.order_status_tv)).getText().toString());
		Button extend = (Button) row.findViewById(R.id.handle_btn_two);
		assertEquals("延长提货", extend.getText().toString());
		Host.tap(extend);
		OrderSteps.tapInDialog(R.id.custom_dialog_positive);
		// Success is read from the server's own record, where hasExtend turns 1.
		assertTrue(Host.runUntil(() -> OrderSteps.order(pickup.get("orderId")).getIntValue("hasExtend") == 1, 10));
		// The test waits 300 ms so the list can refresh, then fetches row 0 again instead of
		// reusing the old view.
		Host.run(300);
		// The extend button disappears once the one extension has been used.
		assertEquals(View.GONE, OrderSteps.row(list, 0).findViewById(R.id.handle_btn_two).getVisibility());

		View other = OrderSteps.row(list, 1);
		assertEquals("待处理", ((TextView) other.findViewById(R.id.order_status_tv)).getText().toString());
		Host.tap(other.findViewById(R.id.handle_btn));
		OrderSteps.tapInDialog(R.id.custom_dialog_positive);
		Intent cancel = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderCancelCauseActivity.class.getName(), cancel.getComponent().getClassName());
		// The cancel screen gets the pending order's id as an int extra; 0 is only the default
		// when the extra is missing.
		assertEquals(pending.getIntValue("orderId"), cancel.getIntExtra("orderId", 0));
	}

	@Test
	public void pendingAndToPayTabsListTheirOrders() throws Exception {
		Host.signIn("13800000075");
		OrderSteps.placeOrder(1, 1002, 2);
		// The fourth argument makes this order the only one the to-pay tab lists.
		JSONObject online = OrderSteps.placeOrder(1, 1005, 5, 1);
		OrderSteps.shopSets(OrderSteps.placeOrder(2, 1001, 1).get("orderId"), 1);

		NewAllOrderActivity orders = Robolectric.buildActivity(NewAllOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewAllOrderActivity.class).putExtra("status", 0)).setup().get();
		Host.tap(orders.findViewById(R.id.wait_handle_btn));
		// Of the three orders, the to-handle tab lists the two that shopSets did not move.
		assertTrue(Host.runUntil(() -> ((ListView) orders.findViewById(R.id.order_list)).getCount() == 2, 10));

		Host.tap(orders.findViewById(R.id.wait_payment_btn));
		assertTrue(Host.runUntil(() -> ((ListView) orders.findViewById(R.id.order_list)).getCount() == 1, 10));
		View row = OrderSteps.row((ListView) orders.findViewById(R.id.order_list), 0);
		assertEquals("去支付", ((Button) row.findViewById(R.id.handle_btn_one)).getText().toString());
		// The trailing zeros-only fraction of finalPrice is stripped before the match, so "25.00"
		// becomes "25", while "25.50" stays as it is.
		assertTrue(((TextView) row.findViewById(R.id.buy_tv)).getText().toString().contains(online.getString("finalPrice").replaceAll("\\.0+$", "")));
	}
}
