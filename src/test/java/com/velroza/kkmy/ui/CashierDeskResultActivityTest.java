/*
 * Registers a local receiver for close_by_cashier_desk before opening CashierDeskResultActivity
 * with isSucceed false, so the close broadcast can be seen. The failed layout, the repay button
 * and the title are checked first. The order-list button must then broadcast the close, start
 * NewAllOrderActivity with status 0 and finish the result screen.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Payment result: a failed payment offers paying again or the order list, which closes the payment screens. */
public class CashierDeskResultActivityTest extends ServerTest {

	@Test
	public void failedPaymentLeadsToTheOrderList() throws Exception {
		// A one-element array serves as a flag the anonymous receiver can set, because captured
		// locals must be effectively final.
		boolean[] closed = new boolean[1];
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				closed[0] = true;
			}
		}, new IntentFilter("close_by_cashier_desk"));
		CashierDeskResultActivity result = Robolectric.buildActivity(CashierDeskResultActivity.class, new Intent(RuntimeEnvironment
				.getApplication(), CashierDeskResultActivity.class).putExtra("isSucceed", false)).setup().get();
		assertEquals(View.VISIBLE, result.findViewById(R.id.ll_pay_status_failed).getVisibility());
		assertEquals(View.VISIBLE, result.findViewById(R.id.btn_repay).getVisibility());
		// On failure the success button must be GONE, not just invisible, so it takes no space.
		assertEquals(View.GONE, result.findViewById(R.id.btn_goto_order_succeed).getVisibility());
		assertEquals("订单支付失败", ((android.widget.TextView) result.findViewById(R.id.title_tv)).getText().toString());

		com.velroza.kkmy.Host.tap(result.findViewById(R.id.btn_goto_order_failed));
		assertTrue(com.velroza.kkmy.Host.runUntil(() -> closed[0], 2));
		Intent orders = shadowOf(result).getNextStartedActivity();
		assertEquals(NewAllOrderActivity.class.getName(), orders.getComponent().getClassName());
		// A default of -1 tells a missing status extra apart from a real 0.
		assertEquals(0, orders.getIntExtra("status", -1));
		assertTrue(result.isFinishing());
	}
}
