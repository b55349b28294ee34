/*
 * A new account first sees the no-collect panel. Collecting shops 1 and 3 through the API then
 * gives two rows with the panel hidden. A tap opens the shop page, and a swiped-out delete removes
 * the shop locally and on the server.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** My collected shops: the server's list, a shop opens its page, deleting one takes it off the server; none shows the empty view. */
public class MyCollectShopActivityTest extends ServerTest {

	/**
	 * Returns the wrapped adapter when headers are present, so getCount is the data rows alone.
	 */
	static ListAdapter rows(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		return ad instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	@Test
	public void listsOpensAndDeletesCollectedShops() throws Exception {
		Host.signIn("13800000052");
		MyCollectShopActivity empty = Robolectric.buildActivity(MyCollectShopActivity.class).setup().get();
		Host.run(100);
		// The empty panel is checked only once no request is still running, so an unfinished load
		// is not read as empty.
		assertTrue(Host.runUntil(() -> !DrugShopSearchResultActivityTest.busy(), 10));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.linearlayout_no_collect_shop).getVisibility());

		OrderSteps.api("/kkmy/user/collectMerchant.do", "userId", OrderSteps.userId(), "merchantId", 1);
		OrderSteps.api("/kkmy/user/collectMerchant.do", "userId", OrderSteps.userId(), "merchantId", 3);
		MyCollectShopActivity a = Robolectric.buildActivity(MyCollectShopActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.collect_shop_lv);
		assertTrue(Host.runUntil(() -> rows(lv).getCount() == 2, 10));
		assertEquals(View.GONE, a.findViewById(R.id.linearlayout_no_collect_shop).getVisibility());
		View first = Host.row(lv, lv.getHeaderViewsCount());
		// Shop 3 comes first although it was collected second.
		assertEquals("浦江药房", ((TextView) first.findViewById(R.id.shop_name_tv)).getText().toString());

		// Tapping the first data row opens shop 3, passed as the String "3".
		Host.tapItem(lv, lv.getHeaderViewsCount());
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("merchantId"));

		// a swipe to the left shows the row's delete button at its full 80dp
		Host.swipeLeft(lv, lv.getHeaderViewsCount());
		View delete = first.findViewById(R.id.delete_btn);
		// 80dp is turned into pixels by density, e.g. 120 px at density 1.5. item_view scrolled by
		// that width means the row is fully open.
		assertEquals(Math.round(80 * a.getResources().getDisplayMetrics().density), delete.getWidth());
		assertEquals(delete.getWidth(), first.findViewById(R.id.item_view).getScrollX());
		Host.tap(delete);
		// One row left in the list, and one favorite left on the server, shows the delete reached
		// both.
		assertTrue(Host.runUntil(() -> rows(lv).getCount() == 1, 10));
		assertEquals(1, OrderSteps.api("/kkmy/user/getFavoriteMerchants.do", "userId", OrderSteps.userId()).getIntValue("total"));
	}
}
