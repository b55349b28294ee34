/*
 * Rebuilds ConversationActivity from a saved-state Bundle holding dialogId and serviceId instead
 * of an intent. It then sends the GET_MESSAGE_ACTION broadcast, whose pushContent JSON names the
 * same ids, and that broadcast is what makes the screen load the dialog. The shop's reply, posted
 * beforehand through CommonSteps.admin, makes two rows. Tapping the order button takes the shop
 * on; this is checked both in the button text and in the first service the server lists.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/**
 * A restored chat with a shop: a push for its dialog loads the messages, and the user takes the shop on
 * (the server then holds the shop as the service's), after which the button offers the call back.
 */
public class ConversationActivityTest extends ServerTest {

	@Test
	public void aPushLoadsTheChatAndTheShopIsTakenOn() throws Exception {
		Host.signIn("13800000727");
		JSONObject service = SignedInApi.publish(1, "要一盒板蓝根");
		JSONObject dialog = service.getJSONArray("dialogList").getJSONObject(0);
		CommonSteps.admin("reply", "dialogId", dialog.getString("dialogId"), "content", "有货");

		Bundle state = new Bundle();
		state.putString("dialogId", dialog.getString("dialogId"));
		state.putString("serviceId", service.getString("serviceId"));
		// setup(state) passes the bundle as the saved instance state, so the ids reach the
		// activity the way they would after the system restores it.
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class).setup(state).get();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("GET_MESSAGE_ACTION").putExtra("pushContent",
				"{\"dialogId\":\"" + dialog.getString("dialogId") + "\",\"serviceId\":\"" + service.getString("serviceId") + "\"}"));
		ListView list = (ListView) chat.findViewById(R.id.conversation_list);
		Button order = (Button) chat.findViewById(R.id.btn_order);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 2, 10));
		Host.tapItem(list, 1);
		// getChildAt indexes visible children only, so adapter position 1 is shifted by the first
		// visible position before its text is read.
		assertEquals("有货", ((TextView) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.conversation_txt_tv)).getText().toString());
		assertEquals(chat.getString(R.string.accept), order.getText().toString());

		Host.tap(order);
		assertTrue(Host.runUntil(() -> chat.getString(R.string.call_back).equals(order.getText().toString()), 10));
		// The first entry of the service list is taken as the one just published, since this user
		// has published only one.
		JSONObject taken = ((JSONObject) SignedInApi.post("/service/getServiceList.do")).getJSONArray("dataList").getJSONObject(0);
		assertEquals(dialog.getString("merchantId"), taken.getString("merchantId"));
	}
}
