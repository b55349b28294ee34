/*
 * Checks a drug's page for one shop: the title, maker, shop price, original price, delivery terms
 * and shop name. While signed out, adding starts the login screen, and the shop rows open
 * evaluations and the shop page. Signed in, one raise in the quantity dialog puts two units in the
 * server cart. Other tests cover the suit block and a drug the shop does not sell, where nothing
 * can be bought.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** A drug in one shop: its name, the shop's price and the shop; adding it to the cart needs a login and then goes to the server. */
public class ProductDetailsActivityTest extends ServerTest {

	/**
	 * drugName is passed empty, so a non-empty title shows the detail has loaded. The helper
	 * returns only after that, or fails the test.
	 */
	static ProductDetailsActivity open(int drugId, int merchantId) throws Exception {
		Intent i = new Intent().putExtra("drugId", drugId).putExtra("merchantId", merchantId).putExtra("drugName", "");
		ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class, i).setup().get();
		TextView title = (TextView) a.findViewById(R.id.txt_title);
		assertTrue(Host.runUntil(() -> title.getText().length() > 0, 10));
		return a;
	}

	static String text(ProductDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheShopsOfferAndAddsToTheServerCart() throws Exception {
		ProductDetailsActivity guest = open(1001, 1);
		assertEquals("复方氨酚烷胺片", text(guest, R.id.txt_title));
		assertEquals("康源制药", text(guest, R.id.txt_manufacturer_name));
		// DrugShopInfoActivityTest.yuan formats an amount as the screens show it. 12 is this
		// shop's price for drug 1001.
		assertEquals(DrugShopInfoActivityTest.yuan(12), text(guest, R.id.txt_price));
		assertEquals(View.VISIBLE, guest.findViewById(R.id.txt_original_price).getVisibility());
		// prices read with one currency sign
		assertEquals("原价：" + DrugShopInfoActivityTest.yuan(14), text(guest, R.id.txt_original_price));
		// The delivery line joins the fee of 5 with the free-delivery threshold of 20.
		assertEquals("配送费" + DrugShopInfoActivityTest.yuan(5) + "，满20元免配送费", text(guest, R.id.txt_send_tpe));
		assertEquals("康民大药房(东城店)", text(guest, R.id.txt_shop_name));
		Host.tap(guest.findViewById(R.id.btn_addto_cart));
		// getNextStartedActivity takes each recorded intent off the queue, so each of the
		// following checks sees only the intent of its own tap.
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		Host.tap(guest.findViewById(R.id.llayout_shop_commend));
		assertEquals(MerchantEvaluateActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		Host.tap(guest.findViewById(R.id.llayut_shop_details));
		Intent shop = shadowOf(guest).getNextStartedActivity();
		assertEquals(DrugShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		// merchantId comes back as the String "1", although open passed an int.
		assertEquals("1", shop.getStringExtra("merchantId"));

		Host.signIn("13800000050");
		ProductDetailsActivity a = open(1001, 1);
		// Signed in, the tap shows a quantity dialog, and the short run lets it settle. One
		// btn_add tap gives the 2 units seen below: num 2 on the server, and a total of 24 (2 ×
		// 12).
		Host.tap(a.findViewById(R.id.btn_addto_cart));
		Dialog d = ShadowDialog.getLatestDialog();
		Host.run(100);
		Host.tap(d.findViewById(R.id.btn_add));
		Host.tap(d.findViewById(R.id.btn_submit));
		assertTrue(Host.runUntil(() -> text(a, R.id.txt_shopcart_price).length() > 0, 10));
		assertEquals(DrugShopInfoActivityTest.yuan(24), text(a, R.id.txt_shopcart_price));
		// The server cart is read directly, so the check does not rest on what the screen shows.
		String cart = OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId()).toJSONString();
		assertTrue(cart, cart.contains("\"nrId\":1001") && cart.contains("\"num\":2"));
	}

	@Test
	public void theSuitBlockShowsTheShopsSuitsAndLeadsToTheirList() throws Exception {
		ProductDetailsActivity a = open(1001, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.llayut_drug_suit).getVisibility());
		GridView suits = (GridView) a.findViewById(R.id.grid_suit);
		assertEquals(1, suits.getAdapter().getCount());
		assertEquals("感冒组合", ((TextView) Host.row(suits, 0).findViewById(R.id.txt_suit_name)).getText().toString());
		// the most a suit saves on its drugs' prices: 14 + 17 - 28
		assertEquals(DrugShopInfoActivityTest.yuan(3), text(a, R.id.txt_suit_price));
		// The count label shows the number of suits the grid holds, here 1.
		assertEquals("（共1个）", text(a, R.id.txt_suit_count));
		Host.tap(a.findViewById(R.id.view_into_suitlsit));
		assertEquals(SuitListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDrugTheShopDoesNotSellShowsNothingToBuy() throws Exception {
		Host.signIn("13800000051");
		Intent i = new Intent().putExtra("drugId", 1006).putExtra("merchantId", 1).putExtra("drugName", "");
		ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class, i).setup().get();
		// A fixed run is used instead of a polled condition, since the expected outcome is that
		// nothing appears.
		Host.run(1500);
		// flipLayout stays INVISIBLE because shop 1 has no offer for drug 1006.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.flipLayout).getVisibility());
		Dialog before = ShadowDialog.getLatestDialog();
		Host.tap(a.findViewById(R.id.btn_addto_cart));
		// This passes if no new dialog opened, or if the latest one is not showing.
		assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
		// The server cart must not mention 1006 at all after the tap.
		assertFalse(OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId()).toJSONString().contains("1006"));
	}
}
