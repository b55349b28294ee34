/*
 * Opens the old order detail screen for an order no one has handled and uses its single command
 * button twice. The first tap and dialog confirmation cancel the order, and the button's text
 * changes to delete. The second tap and confirmation delete the order, close the screen with
 * RESULT_OK and leave the server with no orders.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Order detail (old version): an order not yet handled is cancelled, then deleted, and the screen closes with the change. */
public class OrderDetailActivityTest extends ServerTest {

	@Test
	public void cancelThenDeleteTheOrder() throws Exception {
		Host.signIn("13800000059");
		JSONObject order = OrderSteps.placeOrder(1, 1002, 2);
		// This screen takes the orderId extra as a String, and the orderStatus extra as "0".
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderDetailActivity.class).putExtra("orderId", order.getString("orderId")).putExtra("orderStatus", "0")).setup().get();
		Button command = (Button) detail.findViewById(R.id.btn_commend);
		// The button shows the cancel text only after the order has loaded, so the checks below
		// wait on it.
		assertTrue(Host.runUntil(() -> detail.getString(R.string.cancel_string).equals(command.getText().toString()), 10));
		assertEquals("待备货", ((TextView) detail.findViewById(R.id.tv_order_status)).getText().toString());
		String total = ((TextView) detail.findViewById(R.id.tv_total_money)).getText().toString();
		// Both "¥34" and "¥34.00" are accepted after the label.
		assertTrue(total, total.matches("合计：¥34(\\.00)?"));
		assertTrue(((TextView) detail.findViewById(R.id.tv_order_num)).getText().toString().contains(order.getString("orderno")));

		Host.tap(command);
		Host.run(100);
		Host.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// The button is reused: once the cancel succeeds, the same view shows the delete text.
		assertTrue(Host.runUntil(() -> detail.getString(R.string.delete_order).equals(command.getText().toString()), 10));
		assertEquals(4, OrderSteps.order(order.get("orderId")).getIntValue("status"));

		Host.tap(command);
		Host.run(100);
		Host.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(Host.runUntil(detail::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// After the delete, the server lists no orders for this user.
		assertEquals(0, OrderSteps.orders().size());
	}
}
