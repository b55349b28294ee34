/*
 * Follows the cancel-reason screen for a freshly placed order. It lists five reasons and refuses
 * to continue with no reason chosen. Choosing the last reason shows a text box that must not be
 * left empty. With words entered, the screen finishes with RESULT_OK, and the server's order is
 * closed with the reason number and the words.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Cancel reasons: the last one ("other") needs the user's words; the chosen reason closes the order on the server. */
public class OrderCancelCauseActivityTest extends ServerTest {

	@Test
	public void otherReasonNeedsWordsThenClosesTheOrder() throws Exception {
		Host.signIn("13800000056");
		JSONObject order = OrderSteps.placeOrder(1, 1002, 2);
		OrderCancelCauseActivity cancel = Robolectric.buildActivity(OrderCancelCauseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderCancelCauseActivity.class).putExtra("orderId", order.getIntValue("orderId")))
				.setup().get();
		ListView reasons = (ListView) cancel.findViewById(R.id.list_order_cause);
		// The five reasons are read from the adapter right after setup, with no waiting.
		assertEquals(5, reasons.getAdapter().getCount());
		Host.tap(cancel.findViewById(R.id.continue_btn));
		// Continuing with no reason chosen only shows a toast.
		assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
		// Index 4 is the last of the five rows.
		View other = OrderSteps.row(reasons, 4);
		assertEquals("其他原因", ((TextView) other.findViewById(R.id.tv_name)).getText().toString());
		// the reasons read in the screen's text colour, as any text on the screen
		assertEquals(new TextView(cancel).getCurrentTextColor(), ((TextView) other.findViewById(R.id.tv_name)).getCurrentTextColor());
		// Tapping the last reason is what makes the words box visible.
		Host.tap(other);
		EditText words = (EditText) cancel.findViewById(R.id.reason_edit);
		assertEquals(View.VISIBLE, words.getVisibility());

		Host.tap(cancel.findViewById(R.id.continue_btn));
		assertEquals("请输入取消原因", ShadowToast.getTextOfLatestToast());
		// The empty box blocks the close, so the screen is still open after the toast.
		assertFalse(cancel.isFinishing());

		Host.type(words, "地址填错了");
		Host.tap(cancel.findViewById(R.id.continue_btn));
		assertTrue(Host.runUntil(cancel::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		JSONObject closed = OrderSteps.order(order.get("orderId"));
		// Status 4 is the same value OrderDetailActivityTest sees after a cancel.
		assertEquals(4, closed.getIntValue("status"));
		// The reason is stored one-based, so the row at index 4 is saved as "5".
		assertEquals("5", closed.getString("cancelReason"));
		assertEquals("地址填错了", closed.getString("specificReason"));
	}
}
