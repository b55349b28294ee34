/*
 * The admin sends an activity message, then an order message, to the signed-in user. The messages
 * screen must list them newest first, with each one's type, text, age and unread dot. Tapping each
 * row opens its page for a result. After a pause, a freshly opened screen must show both messages
 * as read. open and text are helpers that build the screen and wait for it, and read a row's text.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** My messages: order and activity messages newest first; an activity message opens its page and stays read. */
public class MyMessageInfoActivityTest extends ServerTest {

	/**
	 * Builds the messages screen and waits up to 10 for exactly the given number of rows, so
	 * callers get a loaded list.
	 */
	static MyMessageInfoActivity open(int rows) throws Exception {
		MyMessageInfoActivity a = Robolectric.buildActivity(MyMessageInfoActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_messageinfo);
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == rows, 10));
		return a;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void activityMessageOpensItsPageAndIsRead() throws Exception {
		Host.signIn("13800000604");
		String userId = AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication());
		// Sent first, so it is older and must appear in row 1; type 2 with target 1 is the
		// activity message.
		CommonSteps.admin("sendMessage", "userId", userId, "msgType", 2, "targetId", 1);
		// Sent second, with type 1 and target 555, so it is the newest and must appear in row 0.
		CommonSteps.admin("sendMessage", "userId", userId, "msgType", 1, "targetId", 555, "title", "订单消息", "content", "您的订单已配送");
		MyMessageInfoActivity a = open(2);
		ListView list = (ListView) a.findViewById(R.id.lv_messageinfo);
		View order = CommonSteps.row(list, 0), activity = CommonSteps.row(list, 1);
		assertEquals("订单中心", text(order, R.id.item_list_txt_message_type));
		assertEquals("您的订单已配送", text(order, R.id.item_list_txt_des));
		assertEquals("活动中心", text(activity, R.id.item_list_txt_message_type));
		assertEquals("满40减8", text(activity, R.id.item_list_txt_name));
		// The message was just sent, so less than a minute has passed and the age reads zero
		// minutes.
		assertEquals("0分钟前", text(activity, R.id.item_list_txt_message_time));
		// A visible dot marks the activity message as unread before it is tapped.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.item_image_message_point).getVisibility());

		Host.tapItem(list, 1);
		Intent page = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(1, page.getIntExtra("activityId", 0));
		// The page url must end with the activity's target id, matching the activityId extra of 1.
		assertTrue(page.getStringExtra("url").endsWith("activityId=1"));

		Host.tapItem(list, 0);
		Intent orderInfo = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(OrderInfoActivity.class.getName(), orderInfo.getComponent().getClassName());
		// The order page gets the message's target id, 555, as its orderId.
		assertEquals(555, orderInfo.getIntExtra("orderId", 0));

		// The pause lets the read marks reach the server before a new screen loads the list again.
		Host.run(1000);
		MyMessageInfoActivity again = open(2);
		ListView list2 = (ListView) again.findViewById(R.id.lv_messageinfo);
		// Both dots are gone on the new screen, so each tap marked its message read on the server.
		assertEquals(View.GONE, CommonSteps.row(list2, 1).findViewById(R.id.item_image_message_point).getVisibility());
		assertEquals(View.GONE, CommonSteps.row(list2, 0).findViewById(R.id.item_image_message_point).getVisibility());
	}
}
