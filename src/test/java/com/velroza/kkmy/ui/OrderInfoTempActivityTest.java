/*
 * Moves an order along with shopSets(…, 5) and opens the other order-info screen on it. The test
 * waits for the signed-for state, then checks the sign-in row and that the shown sign date matches
 * the server's signTime. It also checks the order number picked out of its label, the price, and
 * which buttons are shown.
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

/** Order details (other version): a signed-for delivery shows its state, the time it was signed and the prices the server set. */
public class OrderInfoTempActivityTest extends ServerTest {

	@Test
	public void signedDeliveryShowsSignTimeAndPrices() throws Exception {
		Host.signIn("13800000058");
		JSONObject order = OrderSteps.placeOrder(1, 1002, 2);
		// The step value 5, rather than the 1 other tests use, is what brings the order to the
		// signed-for state.
		OrderSteps.shopSets(order.get("orderId"), 5);

		OrderInfoTempActivity info = Robolectric.buildActivity(OrderInfoTempActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				OrderInfoTempActivity.class).putExtra("orderId", order.getIntValue("orderId"))).setup().get();
		TextView state = (TextView) info.findViewById(R.id.tvDeliveryState);
		assertTrue(Host.runUntil(() -> state.getText().toString().contains("已签收"), 10));
		assertEquals(View.VISIBLE, info.findViewById(R.id.llOrderSign).getVisibility());
		// signTime is read as milliseconds and formatted to a date in the default time zone, and
		// the shown time must begin with that date.
		String signed = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(OrderSteps.order(order.get("orderId")).getLongValue("signTime")));
		assertTrue(((TextView) info.findViewById(R.id.tvSignTime)).getText().toString().startsWith(signed));
		// The regex keeps only the first "KM" followed by digits, so a label such as "no. KM42 x"
		// becomes "KM42"; with no match, the whole text is left and the comparison fails.
		assertEquals(order.getString("orderno"), ((TextView) info.findViewById(R.id.tvOrderNo)).getText().toString().replaceAll(".*?(KM\\d+).*", "$1"));
		// The price only needs to contain "39", so any decimals or currency sign are allowed.
		assertTrue(((TextView) info.findViewById(R.id.tvOrderPrice)).getText().toString().contains("39"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.btnOrderRemind).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.btnOrderCancelConfirm).getVisibility());
	}
}
