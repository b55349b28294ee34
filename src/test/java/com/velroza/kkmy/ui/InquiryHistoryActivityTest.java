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

/** The inquiry history: an answered inquiry names its pharmacist and opens its chat; one is deleted on the server. */
public class InquiryHistoryActivityTest extends ServerTest {

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsOpensAndDeletes() throws Exception {
		Host.signIn("13800000722");
		Jobs7Api.publish(2, "胃疼吃什么药");
		JSONObject answered = Jobs7Api.publish(2, "嗓子疼吃什么药");
		JSONObject dialog = answered.getJSONArray("dialogList").getJSONObject(0);
		Jobs7Api.admin("reply", "dialogId", dialog.getString("dialogId"), "content", "多喝水");

		InquiryHistoryActivity history = Robolectric.buildActivity(InquiryHistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.consult_lv);
		assertTrue(Host.runUntil(() -> rows(list) == 2, 10));
		int first = list.getHeaderViewsCount();
		View newest = list.getAdapter().getView(first, null, list);
		assertEquals("药师 " + dialog.getString("name"), ((TextView) newest.findViewById(R.id.pharmacist_tv)).getText().toString());
		assertTrue(((TextView) newest.findViewById(R.id.consult_content_tv)).getText().toString().endsWith("嗓子疼吃什么药"));
		assertEquals("等待药师响应", ((TextView) list.getAdapter().getView(first + 1, null, list).findViewById(R.id.pharmacist_tv)).getText().toString());

		list.performItemClick(newest, first, 0);
		Intent chat = shadowOf(history).getNextStartedActivity();
		assertEquals(ConsultationDetailsActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(answered.getIntValue("serviceId"), chat.getIntExtra("serviceId", 0));
		assertEquals(dialog.getIntValue("dialogId"), chat.getIntExtra("dialogId", 0));

		newest.findViewById(R.id.delete_btn).performClick();
		assertTrue(Host.runUntil(() -> rows(list) == 1, 10));
		assertEquals(1, ((JSONObject) Jobs7Api.post("/user/getHistoryInquiry.do")).getIntValue("total"));
	}
}
