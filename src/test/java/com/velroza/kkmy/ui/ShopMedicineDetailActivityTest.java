/*
 * The device's cart database is cleared, then the detail page for drug 1002 at shop 1 opens with a
 * count of 0. The test waits until the name is filled and the loading view is gone. It then taps
 * buy twice and minus twice, and checks the shown count, the total and the stored count from
 * ShoppingCartDbManager.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.db.ShoppingCartDbManager;

/** A drug of a shop's own page: the server's detail, and "+"/"-" keeping the count in the device's cart. */
public class ShopMedicineDetailActivityTest extends ServerTest {

	@Test
	public void showsTheDrugAndCountsItIntoTheLocalCart() throws Exception {
		ShoppingCartDbManager db = ShoppingCartDbManager.getInstance(RuntimeEnvironment.getApplication());
		// Cleared first, so counts left by earlier tests cannot add to this one.
		db.clearAllDrugs();
		Intent i = new Intent().putExtra("drugId", "1002").putExtra("drugName", "感冒清热颗粒").putExtra("shopId", "1").putExtra("drugNumber", 0);
		ShopMedicineDetailActivity a = Robolectric.buildActivity(ShopMedicineDetailActivity.class, i).setup().get();
		TextView name = (TextView) a.findViewById(R.id.shop_medicine_name_tv);
		assertTrue(Host.runUntil(() -> name.getText().length() > 0 && a.findViewById(R.id.loading_ll).getVisibility() == View.GONE, 10));
		// A short extra run lets the rest of the loaded detail reach the views.
		Host.run(300);
		assertEquals("感冒清热颗粒", name.getText().toString());
		assertEquals("康源制药", ((TextView) a.findViewById(R.id.shop_medicine_addr_tv)).getText().toString());
		// At a count of 0 the minus controls stay hidden.
		assertEquals(View.GONE, a.findViewById(R.id.subtraction_layout).getVisibility());

		Host.tap(a.findViewById(R.id.buy_btn));
		Host.tap(a.findViewById(R.id.buy_btn));
		assertEquals("2", ((TextView) a.findViewById(R.id.weshop_layout_list_item_edit)).getText().toString());
		// Two units at ￥17 each give the ￥34 total.
		assertEquals("￥34", ((TextView) a.findViewById(R.id.totalprice)).getText().toString());
		assertEquals(2, db.getShopDrugs(1).get(0).getNum());
		Host.tap(a.findViewById(R.id.weshop_layout_list_item_reduction_btn));
		Host.tap(a.findViewById(R.id.weshop_layout_list_item_reduction_btn));
		// Two minus taps from 2 leave 1, not 0, so the count stops at 1 on this page. The total
		// falls back to 1 × 17.
		assertEquals(1, db.getShopDrugs(1).get(0).getNum());
		assertEquals("￥17", ((TextView) a.findViewById(R.id.totalprice)).getText().toString());
	}
}
