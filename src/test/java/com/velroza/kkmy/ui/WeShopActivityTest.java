/*
 * Robolectric tests of WeShopActivity for shop 2: open() starts it as the shop introduction's buy
 * button does and waits for the drug list, and add() taps a row's plus button. Each test checks
 * the cart count on screen together with the device cart database for a guest or the server's cart
 * list for a signed-in user. Further tests cover the checkout total, the menu search, and a reload
 * after a refused order.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.DrugDetails;
import com.velroza.kkmy.db.ShoppingCartDbManager;

/** Shopping in one shop: its drugs, and a cart kept on the device for a guest and on the server for a signed-in user. */
public class WeShopActivityTest extends ServerTest {

	/** Opens the shop as its introduction's "buy" does. */
	public static WeShopActivity open(String merchantId) throws Exception {
		// No drug id is passed, unlike the opening from a drug's details further down.
		Intent i = new Intent().putExtra("merchantId", merchantId).putExtra("nrId", (String) null).putExtra("WeShop_state", 2);
		WeShopActivity a = Robolectric.buildActivity(WeShopActivity.class, i).setup().get();
		// The list view may appear only after setup, so the wait polls for it before a further
		// Host.run(500).
		assertTrue(Host.runUntil(() -> a.findViewById(R.id.merchants_druglist_fragment_layout_listview) != null, 10));
		Host.run(500);
		return a;
	}

	public static ListView list(WeShopActivity a) {
		return (ListView) a.findViewById(R.id.merchants_druglist_fragment_layout_listview);
	}

	/** Taps "+" on drug row i (0 = the first drug). */
	static DrugDetails.Body.Result add(WeShopActivity a, int i) {
		ListView lv = list(a);
		// Position i + 1 skips the list's one header row; the returned item uses the unwrapped
		// index i.
		Host.tap(Host.row(lv, i + 1).findViewById(R.id.weshop_layout_list_item_add_btn));
		return (DrugDetails.Body.Result) rows(a).getItem(i);
	}

	static ListAdapter rows(WeShopActivity a) {
		// Unwraps the header adapter so that item indexes count drugs only.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	static String shown(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheShopsDrugsAndKeepsAGuestsCartOnTheDevice() throws Exception {
		ShoppingCartDbManager db = ShoppingCartDbManager.getInstance(RuntimeEnvironment.getApplication());
		// The device cart database is a shared singleton, so it is emptied to start the count at
		// zero.
		db.clearAllDrugs();
		WeShopActivity a = open("2");
		assertEquals("仁和药店(朝阳店)", shown(a, R.id.title_txt));
		assertEquals(3, rows(a).getCount());
		DrugDetails.Body.Result drug = add(a, 0);
		Host.run(300);
		assertEquals("1", shown(a, R.id.shopcard_drugnumber));
		// A guest's cart line is stored on the device under shop 2.
		assertEquals(1, db.getShopDrugs(2).size());
		assertEquals(drug.getNrId(), db.getShopDrugs(2).get(0).getNrId());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sincethelift_btn).getVisibility());
	}

	@Test
	public void aSignedInUsersCartGoesToTheServerAndComesBack() throws Exception {
		Host.signIn("13800000045");
		WeShopActivity a = open("2");
		DrugDetails.Body.Result drug = add(a, 1);
		// Adding the same drug twice must give one server line with num 2.
		add(a, 1);
		assertTrue(Host.runUntil(() -> {
			String cart = OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId()).toJSONString();
			// Matches the cart JSON as text, so both fields must appear somewhere, not necessarily
			// in the same entry.
			return cart.contains("\"nrId\":" + drug.getNrId()) && cart.contains("\"num\":2");
		}, 10));
		assertEquals("2", shown(a, R.id.shopcard_drugnumber));

		WeShopActivity again = open("2");
		// A fresh screen must read the count of 2 back from the server.
		assertTrue(Host.runUntil(() -> "2".equals(shown(again, R.id.shopcard_drugnumber)), 10));
	}

	@Test
	public void theCheckoutTotalIsWhatTheOrderCharges() throws Exception {
		Host.signIn("13800000046");
		OrderSteps.saveAddress("李四", "朝阳路2号", 1);
		WeShopActivity a = open("2");
		add(a, 0); // 1003 on special offer: 19.9, listed at 21
		Host.run(500);
		Host.tap(a.findViewById(R.id.sincethelift_btn));
		Intent settle = shadowOf(a).getNextStartedActivity();
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, settle).setup().get();
		assertTrue(Host.runUntil(() -> shown(submit, R.id.consignee_tv).contains("李四"), 10));
		String shown = shown(submit, R.id.total_price_tv);
		Host.tap(submit.findViewById(R.id.submit_btn));
		assertTrue(Host.runUntil(submit::isFinishing, 10));
		// Strips everything but digits and dots from the shown total, so a label around 19.9
		// leaves 19.9. It then compares that with the first order's finalPrice within 0.001.
		assertEquals(Double.parseDouble(shown.replaceAll("[^0-9.]", "")), OrderSteps.orders().getJSONObject(0).getDoubleValue("finalPrice"), 0.001);
	}

	@Test
	public void theMenuSearchesTheShopsDrugs() throws Exception {
		ShoppingCartDbManager.getInstance(RuntimeEnvironment.getApplication()).clearAllDrugs();
		WeShopActivity a = open("2");
		Host.tap(a.findViewById(R.id.search_btn));
		Host.run(1000);
		Host.type(a.findViewById(R.id.weshop_content_layout_menu_searchedit), "布洛芬");
		Host.tap(a.findViewById(R.id.weshop_content_layout_menu_searchbtn));
		// The search must narrow the drug list to the single match for 布洛芬.
		assertTrue(Host.runUntil(() -> rows(a).getCount() == 1, 10));
		assertEquals("布洛芬缓释胶囊", ((DrugDetails.Body.Result) rows(a).getItem(0)).getNrName());
	}

	@Test
	public void aReloadDoesNotPutBackTheOpeningDrugTakenOutOfTheCart() throws Exception {
		Host.signIn("13800000047");
		Intent i = new Intent().putExtra("merchantId", "2").putExtra("nrId", "1003").putExtra("WeShop_state", WeShopActivity.STATE_FROM_DRUGDETAIL);
		ActivityController<WeShopActivity> shop = Robolectric.buildActivity(WeShopActivity.class, i).setup();
		WeShopActivity a = shop.get();
		assertTrue(Host.runUntil(() -> a.findViewById(R.id.merchants_druglist_fragment_layout_listview) != null, 10));
		Host.run(500);
		// Opening from a drug's details puts drug 1003 into the server cart by itself.
		assertTrue(Host.runUntil(() -> cart().contains("\"nrId\":1003"), 10)); // the drug the shop was opened from
		DrugDetails.Body.Result other = add(a, 2);
		assertTrue(Host.runUntil(() -> cart().contains("\"nrId\":" + other.getNrId()), 10));
		int row = 0;
		// Finds drug 1003's index in the unwrapped adapter; the tap below adds 1 for the header.
		while (((DrugDetails.Body.Result) rows(a).getItem(row)).getNrId() != 1003) {
			row++;
		}
		Host.tap(Host.row(list(a), row + 1).findViewById(R.id.weshop_layout_list_item_reduction_btn));
		assertTrue(Host.runUntil(() -> !cart().contains("\"nrId\":1003"), 10));

		Host.tap(a.findViewById(R.id.sincethelift_btn));
		Intent settle = shadowOf(a).getNextStartedActivity();
		shop.pause(); // under the order screen
		// the order screen's answer to an order the server refused: reload the cart
		shadowOf(a).receiveResult(settle, Activity.RESULT_OK, new Intent().putExtra("reflesh", true));
		shop.resume();
		// Gives the reload time to finish before the cart is checked.
		Host.run(2500);
		// The cart text is the failure message; drug 1003 must stay out after the reload.
		assertTrue(cart(), !cart().contains("\"nrId\":1003"));
	}

	private static String cart() throws Exception {
		return OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId()).toJSONString();
	}
}
