/*
 * Hosts the best-seller fragment for shop 2 through DrugShopCommentFragmentTest.host. It compares
 * rows using LastestProductFragmentTest.rows, which skips the last row as the footer. Prices go
 * through yuan so they match the screen's format. The footer must open every drug of the shop.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import org.junit.Test;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.DrugShopSearchResultActivity;
import static com.velroza.kkmy.ui.DrugShopInfoActivityTest.yuan;

/** A shop's best sellers: most sold first; the footer opens all of the shop's drugs. */
public class GoodOrSaleTopProductFragmentTest extends ServerTest {

	@Test
	public void listsTheBestSellersAndLeadsToAllDrugs() throws Exception {
		GoodOrSaleTopProductFragment f = GoodOrSaleTopProductFragment.newInstance("2", 2);
		FragmentActivity a = DrugShopCommentFragmentTest.host(f);
		ListView lv = (ListView) f.getView().findViewById(R.id.list_good_or_saletop_product);
		// The footer alone counts one row, so more than one row means drugs have loaded.
		assertTrue(Host.runUntil(() -> lv.getAdapter().getCount() > 1, 10));
		assertEquals(Arrays.asList("1. 布洛芬缓释胶囊 " + yuan(19.9), "2. 复方氨酚烷胺片 " + yuan(15), "3. 多维元素片 " + yuan(42)), LastestProductFragmentTest.rows(lv));
		// Position 3 follows the three drugs, so it is the footer. It opens results for merchant
		// "2" with an empty keyword.
		Host.tapItem(lv, 3);
		Intent all = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopSearchResultActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("2", all.getStringExtra("merchantId"));
		assertEquals("", all.getStringExtra("keyword"));
	}
}
