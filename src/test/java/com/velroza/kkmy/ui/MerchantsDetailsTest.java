/*
 * Stores one 4-star evaluation of shop 3, then opens MerchantsDetails for it. The test checks the
 * shop's figures and its single review, all loaded from the server. Following disables the button
 * and adds a server-side favorite. A second instance reads that state back.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The older shop card: the shop's figures and its reviews from the server, and following the shop. */
public class MerchantsDetailsTest extends ServerTest {

	@Test
	public void showsTheShopAndItsReviewsAndFollowsIt() throws Exception {
		Host.signIn("13800000048");
		// This one review is why the comment count reads "1" and the rating bar 4.
		OrderSteps.api("/kkmy/evaluate/evaluateMerchant.do", "userId", OrderSteps.userId(), "merchantId", 3, "evaluateStar", 4,
				"evaluateContent", "很方便");
		// as the nearby map's shop card starts it
		MerchantsDetails a = Robolectric.buildActivity(MerchantsDetails.class, new Intent().putExtra("merchantId", "3")).setup().get();
		TextView title = (TextView) a.findViewById(R.id.title);
		// The shop data arrives asynchronously. The title is awaited first, and the other fields
		// are read once it is in.
		assertTrue(Host.runUntil(() -> "浦江药房".equals(title.getText().toString()), 10));
		assertEquals("上海市浦东新区世纪大道1号", ((TextView) a.findViewById(R.id.merchants_address_tv)).getText().toString());
		assertEquals("021-50000003", ((TextView) a.findViewById(R.id.telephone_tv)).getText().toString());
		assertEquals(String.format(a.getString(R.string.has_num_comments), "1"), ((TextView) a.findViewById(R.id.comments_tv)).getText().toString());
		assertEquals(4f, ((RatingBar) a.findViewById(R.id.ratingbar)).getRating(), 0.01f);
		ListView reviews = (ListView) a.findViewById(R.id.comments_list);
		assertTrue(Host.runUntil(() -> reviews.getAdapter().getCount() > 0, 10));
		// Reviews sit under a header, so position 0 of the wrapped adapter is the first review.
		android.view.View row = ((android.widget.HeaderViewListAdapter) reviews.getAdapter()).getWrappedAdapter().getView(0, null, reviews);
		assertEquals("很方便", ((TextView) row.findViewById(R.id.comments_tv)).getText().toString());
		// The reviewer's number is shown masked. Signed in as 13800000048, it reads 138****0048.
		assertEquals(String.format(a.getString(R.string.user_telephone), "138****0048"), ((TextView) row.findViewById(R.id.user_telephone_tv)).getText().toString());

		Button follow = (Button) a.findViewById(R.id.focus_tv);
		assertTrue(follow.isEnabled());
		Host.tap(follow);
		// The button disables only once the server has accepted the follow.
		assertTrue(Host.runUntil(() -> !follow.isEnabled(), 10));
		assertEquals(a.getString(R.string.has_focus), follow.getText().toString());
		assertEquals(1, OrderSteps.api("/kkmy/user/getFavoriteMerchants.do", "userId", OrderSteps.userId()).getIntValue("total"));

		// A fresh instance has its own button, so a disabled state there comes from the server's
		// data.
		MerchantsDetails again = Robolectric.buildActivity(MerchantsDetails.class, new Intent().putExtra("merchantId", "3")).setup().get();
		Button follow2 = (Button) again.findViewById(R.id.focus_tv);
		assertTrue(Host.runUntil(() -> "浦江药房".equals(((TextView) again.findViewById(R.id.title)).getText().toString()), 10));
		// Checked only after the title loads, because the button's state comes with the shop data.
		assertFalse(follow2.isEnabled());
	}
}
