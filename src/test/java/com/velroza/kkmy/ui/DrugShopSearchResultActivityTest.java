/*
 * Opens the shop results screen from hand-built intents, either a keyword or a promotion area
 * given by "from", and reads the list back through its unwrapped adapter. Every check waits for
 * the progress dialog to close first. The sort test taps the price header twice and expects the
 * order to flip. The buy test shows that a guest is sent to log in, and that a signed-in user's
 * tap puts that row's nrId into the server cart.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.PromotionDrugInfo;

/** A shop's search results: by keyword, sorted by sales or price, by promotion area, and buying from the list. */
public class DrugShopSearchResultActivityTest extends ServerTest {

	/**
	 * Shared by other tests as the standard way to open this screen and wait for its first load.
	 */
	public static DrugShopSearchResultActivity open(Intent i) throws Exception {
		DrugShopSearchResultActivity a = Robolectric.buildActivity(DrugShopSearchResultActivity.class, i).setup().get();
		// The pause lets the load put up its dialog; without it busy() could read false before the
		// request starts, and the wait would end at once.
		Host.run(300);
		assertTrue(Host.runUntil(() -> !busy(), 10));
		return a;
	}

	/** True while the screen's progress dialog shows. */
	public static boolean busy() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	public static Intent keyword(String merchantId, String keyword) {
		return new Intent().putExtra("merchantId", merchantId).putExtra("keyword", keyword);
	}

	static Intent area(String merchantId, int from) {
		return new Intent().putExtra("merchantId", merchantId).putExtra("categoryId", "").putExtra("from", from);
	}

	/**
	 * The cast requires the ListView's adapter to be a HeaderViewListAdapter. Unwrapping it makes
	 * index 0 the first drug, with no header counted.
	 */
	static ListAdapter rows(DrugShopSearchResultActivity a) {
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.lv_search_result)).getAdapter()).getWrappedAdapter();
	}

	/** The drug names the list shows, top to bottom. */
	public static List<String> names(DrugShopSearchResultActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_search_result);
		List<String> l = new ArrayList<String>();
		// getView with a null convertView inflates a fresh row for each index, so every item is
		// read even if it is not laid out on screen.
		for (int i = 0; i < rows(a).getCount(); i++) {
			l.add(((TextView) rows(a).getView(i, null, lv).findViewById(R.id.tv_drugs_name)).getText().toString());
		}
		return l;
	}

	@Test
	public void keywordResultsSortBySalesThenByPriceBothWays() throws Exception {
		DrugShopSearchResultActivity a = open(keyword("1", "感冒"));
		assertEquals(Arrays.asList("复方氨酚烷胺片", "感冒清热颗粒"), names(a));
		// The first price tap yields the same order as the sales sort, so this step only proves
		// the reload finished and kept its rows.
		Host.tap(a.findViewById(R.id.ll_price));
		assertTrue(Host.runUntil(() -> !busy(), 10));
		assertEquals(Arrays.asList("复方氨酚烷胺片", "感冒清热颗粒"), names(a));
		Host.tap(a.findViewById(R.id.ll_price));
		// The second tap reverses the price order, so success is judged by the top row changing
		// rather than by the dialog closing.
		assertTrue(Host.runUntil(() -> names(a).get(0).equals("感冒清热颗粒"), 10));

		// a row opens the drug in this shop
		Host.tapItem((ListView) a.findViewById(R.id.lv_search_result), 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1002, detail.getIntExtra("drugId", 0));
		// merchantId went in as the text "1" but must come out as the int 1, so the screen
		// converts it.
		assertEquals(1, detail.getIntExtra("merchantId", 0));
	}

	@Test
	public void promotionAreasListTheirDrugsOrShowTheEmptyView() throws Exception {
		DrugShopSearchResultActivity suit = open(area("1", DrugShopSearchResultActivity.SEARCH_SUIT_AREA));
		assertEquals(Arrays.asList("复方氨酚烷胺片", "感冒清热颗粒"), names(suit));
		// The suit area also labels its header with the suit string.
		assertEquals(suit.getString(R.string.lb_suit), ((TextView) suit.findViewById(R.id.tv_promotion)).getText().toString());

		DrugShopSearchResultActivity gift = open(area("2", DrugShopSearchResultActivity.SEARCH_GIFT_AREA));
		assertEquals(Arrays.asList("布洛芬缓释胶囊"), names(gift));

		// Shop 1 has nothing in its gift area, so the empty layout replaces the refresh layout
		// entirely.
		DrugShopSearchResultActivity none = open(area("1", DrugShopSearchResultActivity.SEARCH_GIFT_AREA));
		assertEquals(View.VISIBLE, none.findViewById(R.id.empty_layout).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.refreshLayout).getVisibility());
	}

	@Test
	public void buyingFromTheListFillsTheServersCart() throws Exception {
		DrugShopSearchResultActivity guest = open(keyword("2", ""));
		Host.tap(Host.row((ListView) guest.findViewById(R.id.lv_search_result), 1).findViewById(R.id.btn_buy));
		// Without a signed-in user, the buy button leads to quick login instead of calling the
		// server.
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		Host.signIn("13800000043");
		// The screen is opened again after signing in, because the guest instance was built
		// without a user.
		DrugShopSearchResultActivity a = open(keyword("2", ""));
		// The first wrapped item is the one at list position 1, which is the row whose button is
		// tapped.
		PromotionDrugInfo first = (PromotionDrugInfo) rows(a).getItem(0);
		Host.tap(Host.row((ListView) a.findViewById(R.id.lv_search_result), 1).findViewById(R.id.btn_buy));
		assertTrue(Host.runUntil(() -> !busy(), 10));
		// This extra time lets the cart request settle after the dialog is gone, before the
		// server's cart is read directly.
		Host.run(200);
		String cart = OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId()).toJSONString();
		assertTrue(cart, cart.contains("\"nrId\":" + first.getNrId()));
	}
}
