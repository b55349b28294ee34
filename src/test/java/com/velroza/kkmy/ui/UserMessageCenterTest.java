/*
 * Publishes service requests through the API as a signed-in user, opens the message center on its
 * list of immediate requests and reads the rows of its expandable list. One test has the admin
 * reply to the request's dialog, expands the group, and checks the shop's child row and the reply
 * screen it starts. The other publishes a quick request with no text and expects an empty message.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The service message center: each request with the shops that answered it; a shop's answer can be replied to. */
public class UserMessageCenterTest extends ServerTest {

	/** Opens the center of immediate requests; waits for its one request. */
	private static ExpandableListView open() throws Exception {
		// Type 0 selects the list the helper's comment names; each test must publish exactly one
		// request first, or the wait for a single group fails.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMessageCenter.class).putExtra("type", 0);
		UserMessageCenter a = Robolectric.buildActivity(UserMessageCenter.class, intent).setup().get();
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.message_elv);
		assertTrue(Host.runUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 1, 10));
		return groups;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void answeredRequestShowsTheShopAndItsAnswer() throws Exception {
		Host.signIn("13800000610");
		JSONObject service = (JSONObject) CommonSteps.call("/service/publishService.do", "serviceType", 2, "merchantId", 2, "serviceText",
				"[{\"type\":\"1\",\"content\":\"咳嗽吃什么药\"}]").get("result");
		// The reply targets the first dialog created with the service, which the publish response
		// lists under dialogList.
		CommonSteps.admin("reply", "dialogId", service.getJSONArray("dialogList").getJSONObject(0).getString("dialogId"), "content", "可以服用止咳糖浆");

		ExpandableListView groups = open();
		assertEquals("咳嗽吃什么药", text(Host.row(groups, 0), R.id.my_message));
		// Expanding group 0 puts its first child at flat row 1, which is why the shop is read
		// there.
		Host.tapItem(groups, 0);
		View shop = Host.row(groups, 1);
		assertEquals("仁和药店(朝阳店)", text(shop, R.id.pharmacy_name_tv));
		assertEquals("可以服用止咳糖浆", text(shop, R.id.recorder_text_tv));
		Host.tap(shop.findViewById(R.id.telephone_layout));
		// The list's context is the activity itself, so it can be cast to read the intent started
		// for a result.
		Intent reply = shadowOf((UserMessageCenter) groups.getContext()).getNextStartedActivityForResult().intent;
		assertEquals(Callback_User.class.getName(), reply.getComponent().getClassName());
		assertEquals("2", reply.getStringExtra("MerchantId"));
		assertEquals(service.getString("serviceId"), reply.getStringExtra("ServiceId"));
	}

	@Test
	public void quickBuyWithoutTextShowsNoText() throws Exception {
		Host.signIn("13800000611");
		// as the collected shops' quick buy sends it: a shop, no text
		CommonSteps.call("/service/quickPublishService.do", "merchantId", 2, "serviceType", 1);
		assertEquals("", text(Host.row(open(), 0), R.id.my_message));
	}
}
