/*
 * Opens the order center on its to-receive tab after placing two orders, of which only the second
 * has been through shopSets. The test waits for one group and finds the footer row by its action
 * text. It checks the fee and total, then confirms receipt through the alert dialog. The group
 * must disappear, the server must show status 2, and the empty-tab layout must appear.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Order center, "to receive" tab: lists only orders on their way, with fee and total; receiving one takes it off the tab. */
public class OrderCenterActivityTest extends ServerTest {

	@Test
	public void toReceiveTabListsAndReceives() throws Exception {
		Host.signIn("13800000060");
		OrderSteps.placeOrder(1, 1002, 2);
		JSONObject coming = OrderSteps.placeOrder(1, 1005, 5);
		// Only this order goes through shopSets, so it is the only one the to-receive tab should
		// list.
		OrderSteps.shopSets(coming.get("orderId"), 1);

		OrderCenterActivity center = Robolectric.buildActivity(OrderCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderCenterActivity.class).putExtra("status", "2")).setup().get();
		ExpandableListView list = (ExpandableListView) center.findViewById(R.id.order_list);
		assertTrue(Host.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1, 10));
		// The list gets 100 ms so its group and child rows can be laid out before their views are
		// searched.
		Host.run(100);
		View foot = null;
		// The footer is the visible child that holds handle_text; when several match, the last one
		// wins, and if none matches, foot stays null and the next line throws.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.handle_text) != null) {
				foot = list.getChildAt(i);
			}
		}
		TextView fee = (TextView) foot.findViewById(R.id.peisong_price);
		// The fee's text is passed as the assertion message, so a failure shows what was actually
		// shown.
		assertTrue(fee.getText().toString(), fee.getText().toString().contains("5"));
		assertTrue(((TextView) foot.findViewById(R.id.sum_price)).getText().toString().contains("30"));
		TextView action = (TextView) foot.findViewById(R.id.handle_text);
		assertEquals("确认收货", action.getText().toString());

		Host.tap(action);
		Host.run(100);
		// Receiving goes through a platform AlertDialog, whose positive button is tapped directly.
		Host.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(Host.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 0, 10));
		// Status 2 is also what OrderInfoActivityTest sees after a receipt is confirmed.
		assertEquals(2, OrderSteps.order(coming.get("orderId")).getIntValue("status"));
		assertEquals(View.VISIBLE, center.findViewById(R.id.linearlayout_no_order).getVisibility());
	}
}
