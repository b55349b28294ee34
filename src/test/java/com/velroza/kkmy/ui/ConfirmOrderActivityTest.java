/*
 * Each test fills the cart through OrderSteps, builds the intent with settleWholeCart, opens
 * ConfirmOrderActivity with it, and reads the outcome back from the server. The first test picks
 * the first coupon, enters a remark in its dialog and fills the delivery fields. It then checks
 * the stored price, coupon, name, message and payStatus, and that the cart is empty. The second
 * test checks that the shown total is the stored price. The third deletes the goods on the server
 * first, so the server refuses the order.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Confirming the cart: a new address, the shop's activity and a chosen coupon make the order the server holds, priced alike. */
public class ConfirmOrderActivityTest extends ServerTest {

	@Test
	public void submitsTheCartWithAddressAndCoupon() throws Exception {
		Host.signIn("13800000052");
		OrderSteps.addToCart(1, 1002, 2);
		OrderSteps.addToCart(1, 1005, 1);
		OrderSteps.locatedIn("东四");
		Intent intent = OrderSteps.settleWholeCart();

		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
		TextView coupon = (TextView) confirm.findViewById(R.id.txt_coupon_price);
		// The coupon text containing "8" shows the coupons have loaded; only then is the coupon
		// list opened.
		assertTrue(Host.runUntil(() -> coupon.getText().toString().contains("8"), 10));
		Host.tap(confirm.findViewById(R.id.discount_ll));
		// Row 0 is the first coupon offered, and the stored order must then carry couponId 1.
		Host.tapItem((ListView) confirm.findViewById(R.id.discount_lv), 0);
		TextView finalMoney = (TextView) confirm.findViewById(R.id.txt_final_money);
		// The total's own text is the failure message; "contains" accepts any currency sign or
		// decimals around 32.
		assertTrue(finalMoney.getText().toString(), finalMoney.getText().toString().contains("32"));

		Host.tap(confirm.findViewById(R.id.edit_remark));
		Host.run(100);
		// The remark editor opens as a dialog, taken here as the latest dialog shown.
		android.app.Dialog remark = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("", ((EditText) remark.findViewById(R.id.edit_remark)).getText().toString());
		Host.type(remark.findViewById(R.id.edit_remark), "请放在门卫处");
		Host.tap(remark.findViewById(R.id.btn_confirm));
		Host.run(100);
		// Once the dialog is confirmed, the screen's remark field must show its text, which
		// reaches the order as message.
		assertEquals("请放在门卫处", ((TextView) confirm.findViewById(R.id.edit_remark)).getText().toString());

		Host.type(confirm.findViewById(R.id.et_delivery_person), "张三");
		Host.type(confirm.findViewById(R.id.et_telephone), "13800000052");
		Host.type(confirm.findViewById(R.id.et_address_details), "东四北大街1号");
		Host.tap(confirm.findViewById(R.id.btn_submit));
		assertTrue(Host.runUntil(confirm::isFinishing, 10));
		Intent next = shadowOf(confirm).getNextStartedActivity();
		assertEquals(NewOrderSubmitSuccessActivity.class.getName(), next.getComponent().getClassName());

		JSONArray orders = OrderSteps.orders();
		assertEquals(1, orders.size());
		JSONObject order = orders.getJSONObject(0);
		assertEquals(32.0, order.getDoubleValue("finalPrice"), 0.001);
		assertEquals(1, order.getIntValue("couponId"));
		assertEquals("张三", order.getString("name"));
		assertEquals("请放在门卫处", order.getString("message"));
		assertEquals(0, order.getIntValue("payStatus"));
		// Submitting must also empty the cart, read here with the user's id.
		assertEquals(0, OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId()).getIntValue("shopCartNum"));
	}

	@Test
	public void shownPriceIsTheOrdersWhenTheGoodsReachFreeDelivery() throws Exception {
		Host.signIn("13800000053");
		OrderSteps.addToCart(1, 1002, 3);
		OrderSteps.locatedIn("东四");
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, OrderSteps.settleWholeCart()).setup().get();
		TextView coupon = (TextView) confirm.findViewById(R.id.txt_coupon_price);
		assertTrue(Host.runUntil(() -> coupon.getText().toString().contains("8"), 10));
		TextView finalMoney = (TextView) confirm.findViewById(R.id.txt_final_money);
		// With no coupon chosen, the shown total of 43 must equal the finalPrice stored below.
		assertTrue(finalMoney.getText().toString(), finalMoney.getText().toString().contains("43"));

		Host.type(confirm.findViewById(R.id.et_delivery_person), "张三");
		Host.type(confirm.findViewById(R.id.et_telephone), "13800000053");
		Host.type(confirm.findViewById(R.id.et_address_details), "东四北大街1号");
		Host.tap(confirm.findViewById(R.id.btn_submit));
		assertTrue(Host.runUntil(confirm::isFinishing, 10));
		assertEquals(43.0, OrderSteps.orders().getJSONObject(0).getDoubleValue("finalPrice"), 0.001);
	}

	@Test
	public void refusedOrderShowsTheServersReasonAndCloses() throws Exception {
		Host.signIn("13800000074");
		OrderSteps.addToCart(2, 1003, 1);
		Intent intent = OrderSteps.settleWholeCart();
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
		// The fixed wait lets the screen load before the goods are deleted on the server, so the
		// screen still offers them.
		Host.run(300);
		// Deleting the shop's cart entry on the server makes the submit carry goods the server no
		// longer holds.
		OrderSteps.api("/kkmy/shopCart/delShopCart.do", "userId", OrderSteps.userId(), "merchantId", 2);

		Host.tap(confirm.findViewById(R.id.btn_submit));
		// Both the dialog's type and its showing state are checked, since another dialog may be
		// the latest at first.
		assertTrue(Host.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.velroza.kkmy.ui.widget.CustomDialog
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10));
		android.app.Dialog refused = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("购物车中没有该商品", ((TextView) refused.findViewById(R.id.custom_dialog_content)).getText().toString());
		// The positive button must finish the screen with RESULT_OK, and no order may be stored.
		OrderSteps.tapInDialog(R.id.custom_dialog_positive);
		assertTrue(confirm.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		assertEquals(0, OrderSteps.orders().size());
	}
}
