/*
 * Places a pickup order from the cart through ConfirmOrderActivity, then feeds the intent it
 * started into NewOrderSubmitSuccessActivity. The test checks that the pickup number passed along
 * matches the server's record. The success screen must show the shop, the price and the address,
 * and draw the code at least 250 pixels on each side. Its location and my-order buttons must start
 * the nearby-shops screen and the order list with status 0.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.OrderSubmitSuccessInfo;

/** A pickup order confirmed from the cart: the success screen pages its pickup code with the shop and the price the server set. */
public class NewOrderSubmitSuccessActivityTest extends ServerTest {

	@Test
	public void pickupOrderShowsItsCodePage() throws Exception {
		Host.signIn("13800000053");
		OrderSteps.addToCart(2, 1003, 2);
		OrderSteps.locatedIn("朝阳门");
		// settleWholeCart supplies the intent the confirm screen starts from, after addToCart and
		// locatedIn have set up the cart and the location.
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, OrderSteps.settleWholeCart()).setup().get();
		// The confirm screen gets 300 ms to load before submit is tapped.
		Host.run(300);
		Host.tap(confirm.findViewById(R.id.btn_submit));
		assertTrue(Host.runUntil(confirm::isFinishing, 10));
		// The intent the confirm screen starts is the one used below to build the success screen,
		// so the two screens stay linked.
		Intent intent = shadowOf(confirm).getNextStartedActivity();

		JSONObject order = OrderSteps.orders().getJSONObject(0);
		assertEquals(3, order.getIntValue("sendType"));
		// The orders extra is a serializable list whose first element carries the pickup number,
		// which must equal pickGoodNo on the server.
		OrderSubmitSuccessInfo passed = (OrderSubmitSuccessInfo) ((java.util.List<?>) intent.getSerializableExtra("orders")).get(0);
		assertEquals(order.getString("pickGoodNo"), passed.getPickGoodNo());

		NewOrderSubmitSuccessActivity success = Robolectric.buildActivity(NewOrderSubmitSuccessActivity.class, intent).setup().get();
		Host.run(100);
		assertEquals("仁和药店(朝阳店)", ((TextView) success.findViewById(R.id.tv_drug_shop_name)).getText().toString());
		// Only a contains check is made, so the price may appear with any currency sign or other
		// text around it.
		assertTrue(((TextView) success.findViewById(R.id.tv_total_price)).getText().toString().contains("39.8"));
		assertTrue(((TextView) success.findViewById(R.id.tv_drug_shop_address)).getText().toString().contains("朝阳门外大街8号"));

		android.view.View code = success.findViewById(R.id.iv_qrcode);
		// The size is checked on the laid-out view, because the code must be large enough to scan.
		assertTrue(code.getWidth() >= 250 && code.getHeight() >= 250);
		Host.tap(success.findViewById(R.id.ib_location));
		assertEquals(ChemistNearByActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		Host.tap(success.findViewById(R.id.btn_my_order));
		Intent orders = shadowOf(success).getNextStartedActivity();
		assertEquals(AllOrderActivity.class.getName(), orders.getComponent().getClassName());
		// -1 as the default shows whether the status extra was missing rather than set to 0.
		assertEquals(0, orders.getIntExtra("status", -1));
	}
}
