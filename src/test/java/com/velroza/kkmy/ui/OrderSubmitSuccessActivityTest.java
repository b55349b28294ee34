/*
 * Submits an order from the shop-page settle flow, then builds the success screen from the very
 * intent the submit screen started. It checks the shop name and success text, and collects the
 * shop. The merchant detail call confirms that the server recorded the collect. Last, it checks
 * that the order-center button opens the order center with status "0".
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Order submitted (shop page flow): the shop is shown and can be collected on the server; "my orders" opens the order center. */
public class OrderSubmitSuccessActivityTest extends ServerTest {

	@Test
	public void showsTheShopAndCollectsIt() throws Exception {
		Host.signIn("13800000068");
		// A default address is saved first so the submit screen has a consignee. The wait on
		// consignee_tv shows the address has arrived before submit is tapped.
		OrderSteps.saveAddress("张三", "东四北大街1号", 1);
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class,
				SubmitOrderActivityTest.settleAtShopOne(SubmitOrderActivity.SETTLE_TYPE)).setup().get();
		TextView consignee = (TextView) submit.findViewById(R.id.consignee_tv);
		assertTrue(Host.runUntil(() -> consignee.getText().length() > 0, 10));
		Host.tap(submit.findViewById(R.id.submit_btn));
		// Finishing is the sign of a successful submit. The intent it started then feeds the
		// success screen, so its extras reach that screen unchanged.
		assertTrue(Host.runUntil(submit::isFinishing, 10));

		OrderSubmitSuccessActivity success = Robolectric.buildActivity(OrderSubmitSuccessActivity.class,
				shadowOf(submit).getNextStartedActivity()).setup().get();
		assertEquals("康民大药房(东城店)", ((TextView) success.findViewById(R.id.store_address)).getText().toString());
		assertEquals(success.getString(R.string.success_text_one), ((TextView) success.findViewById(R.id.success_tv)).getText().toString());
		Button collect = (Button) success.findViewById(R.id.collect_store);
		assertEquals(success.getString(R.string.lb_collect_merchant), collect.getText().toString());
		Host.tap(collect);
		// The label changes only once the collect has been handled, so the test waits for it
		// before asking the server for isCollect.
		assertTrue(Host.runUntil(() -> success.getString(R.string.lb_already_collect_merchant).equals(collect.getText().toString()), 10));
		assertEquals(1, OrderSteps.api("/kkmy/merchant/getMerchantDetail.do", "merchantId", 1, "userId", OrderSteps.userId())
				.getIntValue("isCollect"));

		Host.tap(success.findViewById(R.id.btn_go_order_center));
		Intent center = shadowOf(success).getNextStartedActivity();
		assertEquals(OrderCenterActivity.class.getName(), center.getComponent().getClassName());
		// status is read as a String extra, and an int extra under that key would read as null
		// here.
		assertEquals("0", center.getStringExtra("status"));
	}
}
