/*
 * Fills a signed-in user's cart with two units of one drug and one suit from the same shop, and
 * settles the whole cart. It then takes the first shop's lines from the confirm intent's drugsData
 * and opens the inventory screen with them. The screen must list the drug and the suit in separate
 * lists and show the item count.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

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
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.bean.ShoppingCartBean.Body.CartResult.ShoppingCartData;

/** Goods inventory: single drugs and suits of a shop's lines are listed apart, with the item count. */
public class ProductInventoryActivityTest extends ServerTest {

	@Test
	public void drugsAndSuitsListedApart() throws Exception {
		Host.signIn("13800000063");
		// Two drug units plus one suit make the 3 passed below as count.
		OrderSteps.addToCart(1, 1004, 2);
		OrderSteps.addSuitToCart(1, 1, 1);
		@SuppressWarnings("unchecked")
		ArrayList<ShoppingCartData> shops = (ArrayList<ShoppingCartData>) OrderSteps.settleWholeCart().getSerializableExtra("drugsData");
		ArrayList<ShopCartDrugsInfo> lines = shops.get(0).getDrugList();

		// count is handed in explicitly, and "共3件" below checks that the screen shows this value.
		ProductInventoryActivity inventory = Robolectric.buildActivity(ProductInventoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductInventoryActivity.class).putExtra("drugsinfos", lines).putExtra("count", 3))
				.setup().get();
		ListView drugs = (ListView) inventory.findViewById(R.id.order_list);
		ListView suits = (ListView) inventory.findViewById(R.id.suit_list);
		assertEquals(1, drugs.getAdapter().getCount());
		assertEquals(1, suits.getAdapter().getCount());
		// The suit list is visible because one suit line was passed.
		assertEquals(View.VISIBLE, suits.getVisibility());
		assertEquals("共3件", ((TextView) inventory.findViewById(R.id.text_product_number)).getText().toString());
		assertEquals("蒙脱石散", ((TextView) OrderSteps.row(drugs, 0).findViewById(R.id.txt_drug_name)).getText().toString());
		assertEquals("感冒组合", ((TextView) OrderSteps.row(suits, 0).findViewById(R.id.txt_suit_name)).getText().toString());
	}
}
