/*
 * Moves an order to delivering with shopSets(…, 1) and opens the new order-info screen on it. The
 * screen must show the delivering state, offer confirm and hide cancel. Confirming receipt through
 * the custom dialog must turn the text to the success state, set the server status to 2 and show
 * the comment button.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Order details: a delivery on its way shows its state and address; confirming receipt makes it a success ready to comment. */
public class OrderInfoActivityTest extends ServerTest {

	@Test
	public void deliveringOrderIsConfirmedReceived() throws Exception {
		Host.signIn("13800000057");
		JSONObject order = OrderSteps.placeOrder(1, 1002, 2);
		OrderSteps.shopSets(order.get("orderId"), 1);

		OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderInfoActivity.class).putExtra("orderId", order.getIntValue("orderId")).putExtra("merchantName", "康民大药房(东城店)")).setup().get();
		TextView status = (TextView) info.findViewById(R.id.txt_order_status);
		// The state text is polled for, because the order details load after setup.
		assertTrue(Host.runUntil(() -> status.getText().toString().contains("配送中"), 10));
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_confirm_tihuo).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.btn_cancel_order).getVisibility());

		Host.tap(info.findViewById(R.id.btn_confirm_tihuo));
		OrderSteps.tapInDialog(R.id.custom_dialog_positive);
		assertTrue(Host.runUntil(() -> status.getText().toString().contains("交易成功"), 10));
		// Both the screen and the server's record must change; the server must show status 2.
		assertEquals(2, OrderSteps.order(order.get("orderId")).getIntValue("status"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_comment).getVisibility());
	}
}
