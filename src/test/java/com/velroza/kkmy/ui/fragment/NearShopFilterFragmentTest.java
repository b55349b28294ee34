/*
 * Builds the search results screen for shops in Beijing with an empty keyword and attaches the
 * filter pane to it by hand. After the server's options load, it picks one send type and two
 * promotions and presses OK. It then checks that the pane hides and the shop list narrows to a
 * single shop. item and count read list adapters through a header wrapper, so header and footer
 * rows never shift positions or counts.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.ComprehensiveSearchResultActivity;
import com.velroza.kkmy.ui.LocationActivityTest;

/**
 * The shop filter pane of the search results (a pane from another version: nothing in this one
 * shows it, so the test adds it the way the results screen's hooks expect): the server's send
 * types, distances and promotions, "不限" chosen first; OK searches the shops with the picks.
 */
public class NearShopFilterFragmentTest extends ServerTest {

	/**
	 * Builds the cell for position i straight from the adapter and reads its tv_name text, so the
	 * cell need not be on screen.
	 */
	static String name(GridView g, int i) {
		return ((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.tv_name)).getText().toString();
	}

	@Test
	public void picksNarrowTheShopResults() throws Exception {
		// The shopping city is set before the screen is built, so the search the screen starts
		// uses that city code.
		LocationActivityTest.shoppingIn("北京市", "110100");
		Intent i = new Intent().putExtra("keyword", "").putExtra("searchType", 1);
		ComprehensiveSearchResultActivity a = Robolectric.buildActivity(ComprehensiveSearchResultActivity.class, i).setup().get();
		NearShopFilterFragment f = NearShopFilterFragment.newInstance();
		// commitNow attaches the pane synchronously, so f.getView() is already non-null on the
		// next line. Adding it to android.R.id.content places it over the screen's own layout.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		GridView send = (GridView) f.getView().findViewById(R.id.gv_sendType), distance = (GridView) f.getView().findViewById(R.id.gv_distance),
				activity = (GridView) f.getView().findViewById(R.id.gv_activity);
		// The send-type grid fills only once the server answers, and three options are expected.
		assertTrue(Host.runUntil(() -> send.getAdapter().getCount() == 3, 10));
		assertEquals("配送方式", ((TextView) f.getView().findViewById(R.id.tv_sendType)).getText().toString());
		assertEquals(View.VISIBLE, activity.getVisibility());
		assertEquals("不限", name(distance, 0));
		// The first distance cell, "不限", is already selected before any tap, which makes it the
		// default pick.
		assertTrue(distance.getAdapter().getView(0, null, distance).findViewById(R.id.tv_name).isSelected());

		// The picks are send type 1 and promotions 0 and 1, while distance stays at its default.
		// tapItem taps by grid position.
		Host.tapItem(send, 1);
		Host.tapItem(activity, 0);
		Host.tapItem(activity, 1);
		Host.tap(f.getView().findViewById(R.id.btn_ok));
		// Gives the hide and the search it triggers time to start before the checks.
		Host.run(100);
		assertTrue(f.isHidden());
		ListView shops = (ListView) a.findViewById(R.id.lv_drug_shop);
		// count skips header rows, so exactly one shop must come back for these picks.
		assertTrue(Host.runUntil(() -> count(shops) == 1, 10));
		assertEquals("康民大药房(东城店)", ((com.velroza.kkmy.bean.MerchantBean) item(shops, 0)).getMerchantName());
	}

	/**
	 * A ListView that has headers or footers wraps its adapter in a HeaderViewListAdapter, whose
	 * positions include those rows. Asking the wrapped adapter gives item i of the list's own data
	 * instead.
	 */
	static Object item(ListView lv, int i) {
		android.widget.ListAdapter ad = lv.getAdapter();
		return ad instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter().getItem(i) : ad.getItem(i);
	}

	/**
	 * Works the same way as item, so header and footer rows are left out of the count.
	 */
	static int count(ListView lv) {
		android.widget.ListAdapter ad = lv.getAdapter();
		return ad instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter().getCount() : ad.getCount();
	}
}
