/*
 * Moves two orders through the all-orders list opened with status 0. One is cancelled with a
 * reason; the other is moved on by the shop through OrderSteps.shopSets, confirmed as received and
 * then commented. Each action is checked on the server through OrderSteps.order, whose status must
 * read 4 after cancelling, 2 after receipt and 3 after the comment. Rows are looked up again after
 * each change because the list rebinds them.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** All orders: rows show the server's orders and their actions move them on: cancel with a reason, confirm receipt, comment. */
public class AllOrderActivityTest extends ServerTest {

	@Test
	public void rowsCancelReceiveAndCommentOrders() throws Exception {
		Host.signIn("13800000054");
		JSONObject toCancel = OrderSteps.placeOrder(1, 1002, 2);
		JSONObject toReceive = OrderSteps.placeOrder(1, 1005, 5);
		OrderSteps.shopSets(toReceive.get("orderId"), 1);

		AllOrderActivity orders = Robolectric.buildActivity(AllOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class).putExtra("status", 0)).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		// The order waiting for receipt is at row 0 and the one to cancel at row 1, as the status
		// and item count checks below confirm.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 2, 10));
		View received = OrderSteps.row(list, 0);
		assertEquals("待收货", ((TextView) received.findViewById(R.id.order_status_tv)).getText().toString());
		assertEquals("共5件", ((TextView) received.findViewById(R.id.count_tv)).getText().toString());
		View cancelled = OrderSteps.row(list, 1);
		// The price text is cut down to digits and points, and a trailing point-zero run is
		// dropped, so a shown 39.00 compares as 39.
		assertEquals("39", ((TextView) cancelled.findViewById(R.id.buy_tv)).getText().toString().replaceAll("[^0-9.]", "").replaceAll("\\.0+$", ""));

		// cancel with the first reason
		Host.tap(cancelled.findViewById(R.id.handle_btn));
		// Host.run(100) lets the reason dialog appear before it is fetched as the latest dialog.
		Host.run(100);
		android.app.Dialog reasons = ShadowDialog.getLatestDialog();
		// Position 1 is tapped, and the server then records cancelReason "1" for the order.
		Host.tapItem((ExpandableListView) reasons.findViewById(R.id.list_canner_order), 1);
		Host.tap(reasons.findViewById(R.id.sure_btn));
		assertTrue(Host.runUntil(() -> OrderSteps.order(toCancel.get("orderId")).getIntValue("status") == 4, 10));
		assertEquals("1", OrderSteps.order(toCancel.get("orderId")).getString("cancelReason"));

		// confirm receipt, then comment
		Host.tap(OrderSteps.row(list, 0).findViewById(R.id.handle_btn));
		OrderSteps.tapInDialog(R.id.custom_dialog_positive);
		assertTrue(Host.runUntil(() -> OrderSteps.order(toReceive.get("orderId")).getIntValue("status") == 2, 10));
		Host.run(100);
		Button comment = (Button) OrderSteps.row(list, 0).findViewById(R.id.handle_btn);
		assertEquals("评价", comment.getText().toString());
		Host.tap(comment);
		Host.run(100);
		android.app.Dialog commentDialog = ShadowDialog.getLatestDialog();
		Host.tap(commentDialog.findViewById(R.id.confirm_btn));
		// Confirming with no text must only raise the prompt toast; the rating and text are filled
		// in after it and confirmed again.
		assertEquals("请输入评价内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((RatingBar) commentDialog.findViewById(R.id.comment_point_rb)).setRating(4);
		Host.type(commentDialog.findViewById(R.id.comment_et), "送药很快，包装完好");
		Host.tap(commentDialog.findViewById(R.id.confirm_btn));
		assertTrue(Host.runUntil(() -> OrderSteps.order(toReceive.get("orderId")).getIntValue("status") == 3, 10));
		Host.run(100);
		assertEquals("已评价", ((TextView) OrderSteps.row(list, 0).findViewById(R.id.order_status_tv)).getText().toString());
	}
}
