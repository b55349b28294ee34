/*
 * Opens shop 2's screen through WeShopActivityTest and taps into a drug row's detail. The detail
 * must show the drug's name, title and weight. Buying it must set the cart badge to 1 and store
 * drug 1003 in the local cart database under shop 2. The database is cleared first so the count
 * starts from nothing.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.db.ShoppingCartDbManager;
import com.velroza.kkmy.ui.WeShopActivity;
import com.velroza.kkmy.ui.DrugShopSearchResultActivityTest;
import com.velroza.kkmy.ui.WeShopActivityTest;

/** A drug of the shop screen opened from its list: the drug's detail with the shop's price, and buying it there. */
public class MerchantDrugDetailFragmentTest extends ServerTest {

	@Test
	public void showsTheDrugAndBuysItIntoTheCart() throws Exception {
		ShoppingCartDbManager.getInstance(RuntimeEnvironment.getApplication()).clearAllDrugs();
		WeShopActivity a = WeShopActivityTest.open("2");
		ListView lv = WeShopActivityTest.list(a);
		// Row 1's detail area opens the drug's detail inside the same screen.
		Host.tap(Host.row(lv, 1).findViewById(R.id.intodetail_ll));
		// The name view is null until the detail is inflated and stays empty until its data
		// arrives, so both are awaited.
		assertTrue(Host.runUntil(() -> a.findViewById(R.id.shop_medicine_name_tv) != null
				&& ((TextView) a.findViewById(R.id.shop_medicine_name_tv)).getText().length() > 0, 10));
		assertEquals("布洛芬缓释胶囊", ((TextView) a.findViewById(R.id.title_txt)).getText().toString());
		assertEquals("布洛芬缓释胶囊", ((TextView) a.findViewById(R.id.shop_medicine_name_tv)).getText().toString());
		assertEquals("20粒/盒", ((TextView) a.findViewById(R.id.shop_medicine_weight_tv)).getText().toString());
		// Host.run(300) lets the purchase finish before the badge and the database are read.
		Host.tap(a.findViewById(R.id.buy_btn));
		Host.run(300);
		assertEquals("1", ((TextView) a.findViewById(R.id.shopcard_drugnumber)).getText().toString());
		assertEquals(1003, ShoppingCartDbManager.getInstance(RuntimeEnvironment.getApplication()).getShopDrugs(2).get(0).getNrId());
	}
}
