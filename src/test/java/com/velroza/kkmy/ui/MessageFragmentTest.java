/*
 * Publishes an inquiry to shop 2 and has an admin reply to its dialog. MessageFragment is then
 * hosted in a bare FragmentActivity and must list that reply. A tap on the row opens
 * MyConversationActivity with the dialog's bean. Swiping the row and tapping its delete is checked
 * on the server, where the dialog's unread count drops to 0.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.DialogBean;

/** The dialog list: a pharmacist's answer to the user's inquiry is listed and opens the conversation; deleting it reads it on the server. */
public class MessageFragmentTest extends ServerTest {

	@Test
	public void answeredInquiryIsListedAndOpensTheConversation() throws Exception {
		Host.signIn("13800000609");
		// The service text is a JSON array of typed parts. The result's dialogList gives the
		// dialog the admin replies to.
		JSONObject service = (JSONObject) CommonSteps.call("/service/publishService.do", "serviceType", 2, "merchantId", 2, "serviceText",
				"[{\"type\":\"1\",\"content\":\"头痛吃什么药\"}]").get("result");
		String dialogId = service.getJSONArray("dialogList").getJSONObject(0).getString("dialogId");
		CommonSteps.admin("reply", "dialogId", dialogId, "content", "可以服用布洛芬");

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its views can be found on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.upRefreshListView);
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == 1, 10));
		// the loading line goes once the list is in
		assertFalse(host.findViewById(R.id.progress_msg).isShown());
		View row = Host.row(list, list.getHeaderViewsCount());
		assertEquals("可以服用布洛芬", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		CommonSteps.tap(row);
		Intent talk = shadowOf(host).getNextStartedActivity();
		assertEquals(MyConversationActivity.class.getName(), talk.getComponent().getClassName());
		// The bean passed in the intent must carry the same dialog id as the server's.
		assertEquals(dialogId, ((DialogBean) talk.getSerializableExtra("bean")).getDialogId());

		// swiped left, the row slides aside and shows its delete button
		Host.swipeLeft(list, list.getHeaderViewsCount());
		// Idles the main looper 250 ms so the slide finishes before the delete button is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		Host.tap(row.findViewById(R.id.tv_delete));
		// Delete is observed on the server: the first dialog in the message list reports unreadNum
		// "0".
		assertTrue(Host.runUntil(() -> "0".equals(CommonSteps.call("/message/getMessageList.do").getJSONObject("result")
				.getJSONArray("dataList").getJSONObject(0).getString("unreadNum")), 10));
	}
}
