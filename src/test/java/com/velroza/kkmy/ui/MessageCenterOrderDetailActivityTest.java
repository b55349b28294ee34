/*
 * Sends the new account a msgType 1 message whose target is order 777. A tap on its row must open
 * OrderInfoActivity for that order.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** The message center's order messages: a tap opens the order. */
public class MessageCenterOrderDetailActivityTest extends ServerTest {

	@Test
	public void orderMessageOpensTheOrder() throws Exception {
		Host.signIn("13800000607");
		CommonSteps.admin("sendMessage", "userId", AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication()), "msgType", 1, "targetId", 777,
				"title", "订单消息", "content", "订单已送达");
		MessageCenterOrderDetailActivity a = MessageCenterActivityDetailActivityTest.open(MessageCenterOrderDetailActivity.class, 1, 1);
		// Position 0 is both the only row and the ListView position tapped.
		Host.tapItem((ListView) a.findViewById(R.id.lv_messageinfo), 0);
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
		// The order id arrives as an int extra, the message's targetId unchanged.
		assertEquals(777, order.getIntExtra("orderId", 0));
	}
}
