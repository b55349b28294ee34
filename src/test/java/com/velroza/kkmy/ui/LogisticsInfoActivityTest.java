/*
 * Tests LogisticsInfoActivity for one order. A signed-in user places an order and the shop moves
 * it to status 1. The screen, opened with that order id, must then list two logged state changes
 * with the newest first, and show the shop, the accepted status and merchant delivery.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.DeliverInfoBean.Body.Result.InfoBean;

/** Logistics: the order's state changes as the server logged them, newest first, with the shop and the delivery company. */
public class LogisticsInfoActivityTest extends ServerTest {

	@Test
	public void showsTheOrderStateLog() throws Exception {
		Host.signIn("13800000061");
		// The returned JSON holds the orderId, which is used both for the status change and, as an
		// int, for the activity's extra.
		JSONObject order = OrderSteps.placeOrder(1, 1002, 2);
		OrderSteps.shopSets(order.get("orderId"), 1);

		LogisticsInfoActivity info = Robolectric.buildActivity(LogisticsInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				LogisticsInfoActivity.class).putExtra("orderId", order.getIntValue("orderId"))).setup().get();
		ListView log = (ListView) info.findViewById(R.id.time_list);
		// Two rows are expected after the order is placed and changed once. Row 0 being the shop's
		// acceptance shows that the newest entry comes first.
		assertTrue(Host.runUntil(() -> log.getAdapter().getCount() == 2, 10));
		assertEquals("康民大药房(东城店)", ((TextView) info.findViewById(R.id.store_name)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.order_status)).getText().toString().contains(info.getString(R.string.accept_sh)));
		assertTrue(((TextView) info.findViewById(R.id.delivery_tv)).getText().toString().contains("商家配送"));
		assertEquals("商家已受理", ((InfoBean) log.getAdapter().getItem(0)).getOrderStatusDescr());
	}
}
