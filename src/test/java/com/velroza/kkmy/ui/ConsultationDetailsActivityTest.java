package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** An inquiry's chat: unanswered it shows the question and waits; answered it shows the pharmacist's words and sends the user's. */
public class ConsultationDetailsActivityTest extends ServerTest {

	@Test
	public void anUnansweredInquiryShowsTheQuestionAndWaits() throws Exception {
		Host.signIn("13800000720");
		JSONObject service = Jobs7Api.publish(2, "咳嗽一周了吃什么药好");
		Intent intent = new Intent().putExtra("serviceId", service.getIntValue("serviceId"));
		ConsultationDetailsActivity chat = Robolectric.buildActivity(ConsultationDetailsActivity.class, intent).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.lv_consultation);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 1, 10));
		assertEquals("新的咨询", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_wait_answer).getVisibility());
	}

	@Test
	public void anAnsweredInquiryShowsThePharmacistAndSends() throws Exception {
		Host.signIn("13800000721");
		JSONObject service = Jobs7Api.publish(2, "咳嗽一周了吃什么药好");
		JSONObject dialog = service.getJSONArray("dialogList").getJSONObject(0);
		Jobs7Api.admin("reply", "dialogId", dialog.getString("dialogId"), "content", "可以试试止咳糖浆");
		Intent intent = new Intent().putExtra("serviceId", service.getIntValue("serviceId")).putExtra("dialogId", dialog.getIntValue("dialogId"));
		ConsultationDetailsActivity chat = Robolectric.buildActivity(ConsultationDetailsActivity.class, intent).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.lv_consultation);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 1, 10));
		assertEquals(dialog.getString("name"), ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(View.GONE, chat.findViewById(R.id.ll_wait_answer).getVisibility());

		((EditText) chat.findViewById(R.id.et_input)).setText("谢谢药师");
		chat.findViewById(R.id.btn_send).performClick();
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 2, 10));
		JSONArray messages = ((JSONObject) Jobs7Api.post("/message/getDialogMessageList.do", "dialogId", dialog.getString("dialogId")))
				.getJSONArray("messageList");
		assertEquals("谢谢药师", messages.getJSONObject(1).getString("msgContent"));
		assertEquals("User", messages.getJSONObject(1).getString("fromType"));
	}
}
