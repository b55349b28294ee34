/*
 * Opens the suit list for one drug at one shop as a signed-in user and waits for the single suit
 * row. It checks the suit's name, price, original price, saving and per-drug count, then taps buy
 * and polls the user's server cart. The money expectations reuse yuan from
 * DrugShopInfoActivityTest, so both tests format amounts the same way.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Suits of a drug at a shop: listed with their price; "buy" puts the suit in the user's server cart. */
public class SuitListActivityTest extends ServerTest {

	@Test
	public void listsSuitsAndBuysOne() throws Exception {
		Host.signIn("13800000064");
		SuitListActivity suits = Robolectric.buildActivity(SuitListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SuitListActivity.class).putExtra("drugId", 1001).putExtra("merchantId", 1)).setup().get();
		ListView list = (ListView) suits.findViewById(R.id.list_suit);
		// Footer views are subtracted so that a footer row is not counted as a suit; exactly one
		// suit must remain.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1, 10));
		// The first suit sits after any header rows, so the header count is used as its index.
		View row = Host.row(list, list.getHeaderViewsCount());
		assertEquals("感冒组合", ((TextView) row.findViewById(R.id.txt_suit_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.txt_suit_price)).getText().toString().contains("28"));
		// its drugs' own prices, what it saves, and how many of each drug it holds
		assertEquals(String.format(suits.getString(R.string.string_suit_oprice), DrugShopInfoActivityTest.yuan(31)),
				((TextView) row.findViewById(R.id.txt_original_price)).getText().toString());
		// A saving of 3 is expected, which is the drugs' own total of 31 less the suit price of
		// 28.
		assertEquals(String.format(suits.getString(R.string.string_suit_coupon), DrugShopInfoActivityTest.yuan(3)),
				((TextView) row.findViewById(R.id.txt_suit_coupon)).getText().toString());
		assertEquals("1件/套", ((TextView) ((ListView) row.findViewById(R.id.list_item_suit)).getChildAt(0).findViewById(R.id.txt_drug_num)).getText().toString());

		Host.tap(row.findViewById(R.id.btn_buy));
		assertTrue(Host.runUntil(() -> OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId())
				.getIntValue("shopCartNum") == 1, 10));
		// Reads the same cart again and checks the type field of the first shop's first drug
		// entry.
		assertEquals(2, OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId()).getJSONArray("dataList")
				.getJSONObject(0).getJSONArray("drugList").getJSONObject(0).getIntValue("type"));
	}
}
