/*
 * Drives the conversation screen end to end against the server. The first test publishes an
 * inquiry, has the admin reply, and builds the screen's DialogBean from the server's dialog-list
 * row. It checks the question and the reply, then sends an answer and checks it both on screen and
 * as the third stored message. The second test publishes a request, places an order for that
 * dialog's merchant and marks it delivered. It then confirms delivery in the dialog, collects and
 * rates the shop, and reopens the screen to see both actions stay done. The said helper reads one
 * row's text.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.DialogBean;

/** A dialog opened from the inquiry's list: the user's question and the shop's reply shown, and the user's answer sent to the server and shown. */
public class MyConversationActivityTest extends ServerTest {

	/** The text of row POSITION of the chat, as a person sees it. */
	private static String said(ListView list, int position) {
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible position; for example, position 2 with first visible 0 gives child 2. If
		// the row is not on screen, getChildAt returns null and the read fails.
		Host.tapItem(list, position);
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.conversation_txt_tv)).getText().toString();
	}

	@Test
	public void showsTheReplyAndSends() throws Exception {
		Host.signIn("13800000728");
		JSONObject service = SignedInApi.publish(2, "腰疼贴什么膏药");
		// The first dialog of the new service is the one the admin answers and the one looked up
		// below.
		String dialogId = service.getJSONArray("dialogList").getJSONObject(0).getString("dialogId");
		CommonSteps.admin("reply", "dialogId", dialogId, "content", "可以试试活血止痛膏");
		// The row is picked by dialog id, not by index, so other dialogs of the service don't
		// matter; get() throws if the dialog is absent.
		JSONObject row = ((JSONObject) SignedInApi.post("/message/getUserServiceDialogList.do", "serviceId", service.getString("serviceId")))
				.getJSONArray("dataList").stream().map(o -> (JSONObject) o).filter(o -> dialogId.equals(o.getString("dialogId"))).findFirst().get();

		// The screen reads its dialog only from the "bean" extra, so fastjson turns the server row
		// into a DialogBean.
		Intent intent = new Intent().putExtra("bean", JSON.toJavaObject(row, DialogBean.class));
		MyConversationActivity chat = Robolectric.buildActivity(MyConversationActivity.class, intent).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.conversation_list);
		// Two entries are expected: the published question, then the admin's reply.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 2, 10));
		assertEquals("腰疼贴什么膏药", said(list, 0));
		assertEquals("可以试试活血止痛膏", said(list, 1));

		Host.type(chat.findViewById(R.id.input_et), "好的谢谢");
		Host.tap(chat.findViewById(R.id.input_submit_bt));
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 3, 10));
		assertEquals("好的谢谢", said(list, 2));
		JSONArray messages = ((JSONObject) SignedInApi.post("/message/getDialogMessageList.do", "dialogId", dialogId)).getJSONArray("messageList");
		// Index 2 is the third message, after the question and the reply, so the server must store
		// the sent text after them.
		assertEquals("好的谢谢", messages.getJSONObject(2).getString("msgContent"));
	}

	@Test
	public void aDeliveredOrderIsConfirmedInItsDialog() throws Exception {
		Host.signIn("13800000731");
		// The order below is placed with the merchant of this first dialog, which ties the order
		// to this conversation.
		JSONObject dialog = SignedInApi.publish(1, "要两盒感冒清热颗粒").getJSONArray("dialogList").getJSONObject(0);
		JSONObject order = OrderSteps.placeOrder(dialog.getIntValue("merchantId"), 1002, 2);
		OrderSteps.shopSets(order.get("orderId"), 5); // the shop delivered it
		// This bean comes from the message list's dialogInfo and is reused for the reopened screen
		// later on.
		DialogBean bean = JSON.toJavaObject(((JSONObject) SignedInApi.post("/message/getDialogMessageList.do", "dialogId",
				dialog.getString("dialogId"))).getJSONObject("dialogInfo"), DialogBean.class);
		MyConversationActivity chat = Robolectric.buildActivity(MyConversationActivity.class, new Intent().putExtra("bean", bean)).setup().get();
		// The confirm button appears only once the screen has loaded the order state, so the test
		// polls for it.
		assertTrue(Host.runUntil(() -> chat.findViewById(R.id.sure_delivery_bt).isShown(), 10));
		Host.tap(chat.findViewById(R.id.sure_delivery_bt));
		// This short run lets the confirmation dialog show before its sure button is found through
		// the latest dialog.
		Host.run(100);
		Host.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
		// The confirmation is checked on the server, where the order's status must become 2.
		assertTrue(Host.runUntil(() -> OrderSteps.order(order.get("orderId")).getIntValue("status") == 2, 10));
		Host.run(500);
		assertTrue(chat.findViewById(R.id.comment_bt).isShown());

		// the user collects the shop and rates it, two seconds apart (the screen drops a tap within 2 s of the last);
		// both stay done when the conversation is opened again
		Host.run(2100);
		Host.tap(chat.findViewById(R.id.collect_bt));
		assertTrue(Host.runUntil(() -> "已关注".equals(((Button) chat.findViewById(R.id.collect_bt)).getText().toString()), 10));
		Host.run(2100);
		Host.tap(chat.findViewById(R.id.comment_bt));
		// The rating screen is started for a result; its intent is used both to build
		// Callback_User and to hand the result back.
		Intent rating = shadowOf(chat).getNextStartedActivityForResult().intent;
		Callback_User rate = Robolectric.buildActivity(Callback_User.class, rating).setup().get();
		((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(5);
		Host.type(rate.findViewById(R.id.write_evaluation), "送得很快");
		Host.tap(rate.findViewById(R.id.submit));
		assertTrue(Host.runUntil(rate::isFinishing, 10));
		// The two screens are built separately, so the rating screen's finish does not reach the
		// chat; the test delivers RESULT_OK by hand.
		shadowOf(chat).receiveResult(rating, Activity.RESULT_OK, null);
		Host.run(500);
		// A fresh screen with the same bean shows that the collected and rated state is loaded
		// again, not kept only in the first screen.
		MyConversationActivity again = Robolectric.buildActivity(MyConversationActivity.class, new Intent().putExtra("bean", bean)).setup().get();
		assertTrue(Host.runUntil(() -> again.findViewById(R.id.comment_bt).isShown(), 10));
		for (MyConversationActivity screen : new MyConversationActivity[]{chat, again}) {
			Button collect = (Button) screen.findViewById(R.id.collect_bt), comment = (Button) screen.findViewById(R.id.comment_bt);
			assertEquals("已关注 已评价", collect.getText() + " " + comment.getText());
			// Both buttons must be disabled on both screens, so neither action can be repeated.
			assertFalse(collect.isEnabled() || comment.isEnabled());
		}
	}
}
