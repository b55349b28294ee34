/*
 * Makes the signed-in user follow shop 2 through the API, opens the followed-shops screen, and
 * waits for one row. Tapping the shop's picture must open the shop card with merchantId as text.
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

/** The shops a user follows (older screen): the server's list, a shop's card from its picture. */
public class FouceMerchantsActivityTest extends ServerTest {

	@Test
	public void listsTheFollowedShops() throws Exception {
		Host.signIn("13800000049");
		// merchantId is sent as the int 2 here, while the card intent is expected to carry the
		// string "2".
		OrderSteps.api("/kkmy/user/collectMerchant.do", "userId", OrderSteps.userId(), "merchantId", 2);
		FouceMerchantsActivity a = Robolectric.buildActivity(FouceMerchantsActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.comments_list);
		// Rows are counted without headers, so one followed shop reads as 1.
		assertTrue(Host.runUntil(() -> rows(lv).getCount() == 1, 10));
		// getHeaderViewsCount shifts to the list position of the first shop, whatever headers the
		// screen adds.
		View row = Host.row(lv, lv.getHeaderViewsCount());
		assertEquals("仁和药店(朝阳店)", ((TextView) row.findViewById(R.id.pharmacy_name_tv)).getText().toString());
		// Only the picture is tapped, not the whole row.
		Host.tap(row.findViewById(R.id.user_iv));
		Intent card = shadowOf(a).getNextStartedActivity();
		assertEquals(MerchantsDetails.class.getName(), card.getComponent().getClassName());
		assertEquals("2", card.getStringExtra("merchantId"));
	}

	/**
	 * Unwraps a header adapter when there is one, and otherwise returns the adapter as it is, so
	 * the count ignores header and footer views either way.
	 */
	static ListAdapter rows(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		return ad instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}
}
