/*
 * Publishes two inquiries for a signed-in user and has the admin reply to the second. The history
 * list must show the newer, answered one first, with its pharmacist and reply state, and the older
 * one as waiting. Each tap starts an activity, so the intent from the older row is read and
 * dropped before the chat intent is checked. A swipe-delete must then leave one row both on screen
 * and on the server.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The inquiry history: each with its sex and state, an answered one names its pharmacist and opens its chat; one swiped and deleted on the server. */
public class InquiryHistoryActivityTest extends ServerTest {

	/**
	 * Counts data rows only, excluding the header and footer views.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsOpensAndDeletes() throws Exception {
		Host.signIn("13800000722");
		SignedInApi.publish(2, "胃疼吃什么药");
		// The reply targets the first dialog of this inquiry, so only this one counts as answered.
		JSONObject answered = SignedInApi.publish(2, "嗓子疼吃什么药");
		JSONObject dialog = answered.getJSONArray("dialogList").getJSONObject(0);
		CommonSteps.admin("reply", "dialogId", dialog.getString("dialogId"), "content", "多喝水");

		InquiryHistoryActivity history = Robolectric.buildActivity(InquiryHistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.consult_lv);
		assertTrue(Host.runUntil(() -> rows(list) == 2, 10));
		// Newest first: the answered inquiry sits at the first data position, and the older one
		// sits just below it.
		int first = list.getHeaderViewsCount();
		Host.tapItem(list, first + 1);
		// Subtracting the first visible position turns a list position into an index among the
		// laid-out children.
		View older = list.getChildAt(first + 1 - list.getFirstVisiblePosition());
		assertEquals("等待药师响应", ((TextView) older.findViewById(R.id.pharmacist_tv)).getText().toString());
		assertEquals("待回复", ((TextView) older.findViewById(R.id.consult_status_tv)).getText().toString());
		// This drops the intent started by the unanswered row, so the next read returns the chat
		// intent.
		shadowOf(history).getNextStartedActivity();
		Host.tapItem(list, first);
		View newest = list.getChildAt(first - list.getFirstVisiblePosition());
		assertEquals("药师 " + dialog.getString("name"), ((TextView) newest.findViewById(R.id.pharmacist_tv)).getText().toString());
		// The content starts with the sex and age in brackets and ends with the question text.
		assertTrue(((TextView) newest.findViewById(R.id.consult_content_tv)).getText().toString().startsWith("（女，30岁）"));
		assertTrue(((TextView) newest.findViewById(R.id.consult_content_tv)).getText().toString().endsWith("嗓子疼吃什么药"));
		assertEquals("已回复", ((TextView) newest.findViewById(R.id.consult_status_tv)).getText().toString());
		Intent chat = shadowOf(history).getNextStartedActivity();
		assertEquals(ConsultationDetailsActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is keyed by both the service id and the dialog id returned when the inquiry was
		// published.
		assertEquals(answered.getIntValue("serviceId"), chat.getIntExtra("serviceId", 0));
		assertEquals(dialog.getIntValue("dialogId"), chat.getIntExtra("dialogId", 0));

		Host.swipeLeft(list, first);
		// The row view captured before the swipe is reused to reach its delete button.
		Host.tap(newest.findViewById(R.id.delete_btn));
		assertTrue(Host.runUntil(() -> rows(list) == 1, 10));
		// The server's total must fall to 1, confirming the delete reached it.
		assertEquals(1, ((JSONObject) SignedInApi.post("/user/getHistoryInquiry.do")).getIntValue("total"));
	}
}
