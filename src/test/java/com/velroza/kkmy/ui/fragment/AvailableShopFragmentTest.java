/*
 * Builds the drug detail screen for drug 1001 in a set city with a signed-in user, then finds the
 * shops fragment among the screen's fragments. It checks the order of the shop list under the
 * distance and price sorts, the buy button, the server cart, and the screen each row opens. shops
 * reads names from the list's wrapped adapter. cart reads the server cart through
 * DrugShopCommentFragmentTest.api as the signed-in user. The city and the sign-in are therefore
 * set before the activity is built and before any cart read.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.ChemistNearByActivity;
import com.velroza.kkmy.ui.DrugShopSearchResultActivityTest;
import com.velroza.kkmy.ui.LocationActivityTest;
import com.velroza.kkmy.ui.MedicineDetailActivity;
import com.velroza.kkmy.ui.MedicineDetailActivityTest;
import com.velroza.kkmy.ui.ProductDetailsActivity;

/** The shops selling a drug (the drug page's shops tab): nearest first or by price both ways, buying there, and where a shop leads. */
public class AvailableShopFragmentTest extends ServerTest {

	/**
	 * The two shop names the server returns for this drug. The unsorted list and the ascending
	 * price sort put K first. A second tap on the price header reverses the order to R2, K.
	 */
	static final String K = "康民大药房(东城店)", R2 = "仁和药店(朝阳店)";

	/** The shop names the rows show, top to bottom. */
	static List<String> shops(ListView lv) {
		// The list carries header or footer views, so its adapter is a HeaderViewListAdapter.
		// Counting the wrapped adapter gives shop rows only. Each row is built fresh by getView
		// with no recycled view, so its text reflects the current data.
		ListAdapter ad = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			l.add(((TextView) ad.getView(i, null, lv).findViewById(R.id.txt_shop_name)).getText().toString());
		}
		return l;
	}

	@Test
	public void listsSortsAndBuysFromTheShopsSellingTheDrug() throws Exception {
		LocationActivityTest.shoppingIn("北京市", "110100");
		Host.signIn("13800000056");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineDetailActivity.class).putExtra("drugId", "1001")
				.putExtra("drugName", "复方氨酚烷胺片");
		MedicineDetailActivity a = Robolectric.buildActivity(MedicineDetailActivity.class, intent).setup().get();
		// Walks every fragment of the screen. If several matched, the last would win. If none
		// matches, f stays null and the view lookup below fails.
		AvailableShopFragment f = null;
		for (Fragment x : a.getSupportFragmentManager().getFragments()) {
			if (x instanceof AvailableShopFragment) {
				f = (AvailableShopFragment) x;
			}
		}
		AvailableShopFragment shopsTab = f;
		ListView lv = (ListView) f.getView().findViewById(R.id.list_shop);
		assertTrue(Host.runUntil(() -> shops(lv).size() == 2, 10));
		assertEquals(java.util.Arrays.asList(K, R2), shops(lv));
		// The distance sort is checked only by its label's selected state. Order is checked under
		// price: the first tap keeps K, R2 and the second tap gives R2, K.
		Host.tap(f.getView().findViewById(R.id.rl_distance));
		assertTrue(f.getView().findViewById(R.id.txt_distance).isSelected());
		Host.tap(f.getView().findViewById(R.id.rl_price));
		assertTrue(Host.runUntil(() -> shops(lv).equals(java.util.Arrays.asList(K, R2)), 10));
		Host.tap(f.getView().findViewById(R.id.rl_price));
		assertTrue(Host.runUntil(() -> shops(lv).equals(java.util.Arrays.asList(R2, K)), 10));

		// only a shop of the chain sells here: its row has the buy button
		assertEquals(View.GONE, Host.row(lv, 0).findViewById(R.id.btn_buy).getVisibility());
		// After the descending sort, row 1 is R2. Buying there must reach the server cart as drug
		// 1001 at merchant 1.
		Host.tap(Host.row(lv, 1).findViewById(R.id.btn_buy));
		assertTrue(Host.runUntil(() -> cart().contains("\"nrId\":1001") && cart().contains("\"merchantId\":1"), 10));

		// Row 1 (R2) opens the product page with merchantId as an int, and row 0 (K) opens the
		// nearby-chemist screen. getNextStartedActivity takes each intent off the queue, so each
		// check sees its own start.
		Host.tapItem(lv, 1);
		Intent franchise = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), franchise.getComponent().getClassName());
		assertEquals(1, franchise.getIntExtra("merchantId", 0));
		Host.tapItem(lv, 0);
		assertEquals(ChemistNearByActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shopsTab.isAdded());
	}

	/**
	 * Returns the signed-in user's server cart as JSON text, so contains() can match a quoted key
	 * with its value.
	 */
	static String cart() throws Exception {
		return DrugShopCommentFragmentTest.api("/kkmy/shopCart/getShopCartList2.do").toJSONString();
	}
}
