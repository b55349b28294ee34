/*
 * Signs in, collects shops 1 and 2 through the server, then opens the collection screen and waits
 * until it shows both of them. It checks the row order and the labels on each row. It then taps
 * the message icon of shop 2. That tap must start the conversation screen with service type "2"
 * and a real dialog id, and the server's service dialog list must then hold that id together with
 * merchant 2.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The older collection list: a delivering shop offers a quick purchase, another a quick inquiry, each opening its conversation. */
public class MyCollectionActivityTest extends ServerTest {

	@Test
	public void aCollectedShopOpensAQuickInquiry() throws Exception {
		Host.signIn("13800000053");
		OrderSteps.api("/kkmy/user/collectMerchant.do", "userId", OrderSteps.userId(), "merchantId", 1);
		OrderSteps.api("/kkmy/user/collectMerchant.do", "userId", OrderSteps.userId(), "merchantId", 2);
		MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_collection);
		// The list fills from the server after setup returns, so the test polls for up to 10
		// instead of asserting at once; 2 matches the two collections made above.
		assertTrue(Host.runUntil(() -> MyCollectShopActivityTest.rows(lv).getCount() == 2, 10));
		// The first row after the headers is shop 2 and the next is shop 1, so the shop collected
		// last is listed first.
		View shop1 = Host.row(lv, lv.getHeaderViewsCount() + 1);
		View shop2 = Host.row(lv, lv.getHeaderViewsCount());
		assertEquals("仁和药店(朝阳店)", ((TextView) shop2.findViewById(R.id.tv_pharma_name)).getText().toString());
		assertEquals("问诊", ((TextView) shop2.findViewById(R.id.message_type)).getText().toString());
		assertEquals("买药", ((TextView) shop1.findViewById(R.id.message_type)).getText().toString());

		Host.tap(shop2.findViewById(R.id.iv_message));
		Intent[] next = new Intent[1];
		// The intent is captured in a one-element array because a lambda may only write into
		// effectively final locals. The test polls because the chat is started only after the
		// tap's own work is done.
		assertTrue(Host.runUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 10));
		assertEquals(MyConversationActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("2", next[0].getStringExtra("serviceType"));
		String dialogId = next[0].getStringExtra("dialogId");
		// A missing, empty or "0" id fails the test, so the tap must have produced a real dialog
		// before it opened the chat.
		assertFalse(dialogId == null || dialogId.isEmpty() || "0".equals(dialogId));
		String dialogs = OrderSteps.api("/kkmy/message/getUserServiceDialogList.do", "userId", OrderSteps.userId()).toJSONString();
		// The raw JSON is the failure message, so a mismatch prints the whole dialog list.
		assertTrue(dialogs, dialogs.contains("\"dialogId\":" + dialogId) && dialogs.contains("\"merchantId\":2"));
	}
}
