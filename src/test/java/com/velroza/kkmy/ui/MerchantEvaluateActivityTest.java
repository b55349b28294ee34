/*
 * Posts 22 evaluations of shop 2, then opens MerchantEvaluateActivity for it. The test walks the
 * pages: 20 rows, then 22, a further load-more that adds nothing, and a refresh back to 20. It
 * then likes the top row and checks that back returns RESULT_OK and finishes. The count and row
 * helpers below are shared with other tests and look through the header wrapper.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** All evaluations of a shop: paged from the server, newest first, a like per row, and back reports RESULT_OK. */
public class MerchantEvaluateActivityTest extends ServerTest {

	@Test
	public void pagesTheShopsEvaluationsAndTakesALike() throws Exception {
		Host.signIn("13800000047");
		// The stars cycle through 1 to 5 as 1 + i % 5. For example, i = 4 gives 5 and i = 5 gives
		// 1.
		for (int i = 1; i <= 22; i++) {
			OrderSteps.api("/kkmy/evaluate/evaluateMerchant.do", "userId", OrderSteps.userId(), "merchantId", 2,
					"evaluateStar", 1 + i % 5, "evaluateContent", "第" + i + "条");
			// Keeps consecutive posts slightly apart in time.
			Thread.sleep(2);
		}
		// as the shop page's comment card starts it
		MerchantEvaluateActivity a = Robolectric.buildActivity(MerchantEvaluateActivity.class,
				new Intent().putExtra("merchantId", "2")).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_evaluate);
		// Waits on the raw adapter count, headers included, then checks the exact data count
		// below.
		assertTrue(Host.runUntil(() -> lv.getAdapter().getCount() >= 20, 10));
		assertEquals(20, count(lv));
		a.onLoadMore();
		assertTrue(Host.runUntil(() -> count(lv) == 22, 10));
		// A load-more past the last page must leave 22. Host.run(300) gives any reply time to
		// arrive before the check.
		a.onLoadMore();
		Host.run(300);
		assertEquals(22, count(lv));
		a.onRefresh();
		assertTrue(Host.runUntil(() -> count(lv) == 20, 10));

		Host.tap(Host.row(lv, lv.getHeaderViewsCount()).findViewById(R.id.rl_zan));
		String one = String.format(a.getString(R.string.zan_count), 1);
		// row(lv, 0) builds a fresh view from the adapter's current data, so the new like count
		// shows even if the on-screen row has not been redrawn.
		assertTrue(Host.runUntil(() -> one.equals(((TextView) row(lv, 0).findViewById(R.id.tv_userful_count)).getText().toString()), 10));

		Host.tap(a.findViewById(R.id.btn_back));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/**
	 * With a HeaderViewListAdapter the wrapped adapter's count excludes headers and footers.
	 * Otherwise the adapter itself is the data.
	 */
	static int count(ListView lv) {
		android.widget.ListAdapter ad = lv.getAdapter();
		return ad instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter().getCount() : ad.getCount();
	}

	/**
	 * Shifts the data index past the header views. getView with a null convertView inflates a new
	 * view each call, not the one on screen.
	 */
	static android.view.View row(ListView lv, int i) {
		android.widget.ListAdapter ad = lv.getAdapter();
		int at = ad instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) ad).getHeadersCount() + i : i;
		return ad.getView(at, null, lv);
	}
}
