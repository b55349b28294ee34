/*
 * Opens the shop page for merchant 2 and waits for its activity pager to have an adapter and a
 * child page. It then checks the first card's title and date line. Tapping the card must start the
 * preferential screen for a result, carrying the activity and merchant ids as ints.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.ui.PreferentialActivity;

/** A shop's activity card on the shop page: its title and running cycle, and a tap opens the activity's goods. */
public class DiscountActivityFragmentTest extends ServerTest {

	@Test
	public void shopActivityCardOpensTheActivity() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DrugShopInfoActivity.class).putExtra("merchantId", "2");
		DrugShopInfoActivity shop = Robolectric.buildActivity(DrugShopInfoActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) shop.findViewById(R.id.vp_activities);
		// getChildAt(0) below needs at least one page, so both the adapter and a child are
		// awaited.
		assertTrue(Host.runUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0, 10));
		View card = pager.getChildAt(0);
		assertEquals("买一赠一", ((TextView) card.findViewById(R.id.tv_discount_activity_title)).getText().toString());
		// The date line is the running marker followed by two dates, each a four-digit year then
		// two-digit month and day separated by dots, joined by a dash.
		assertTrue(((TextView) card.findViewById(R.id.tv_discount_activity_date)).getText().toString().matches("（进行中）\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d"));
		Host.tap(card);
		// The card starts its screen for a result, so the for-result queue is read here rather
		// than getNextStartedActivity.
		Intent next = shadowOf(shop).getNextStartedActivityForResult().intent;
		assertEquals(PreferentialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("activityId", 0));
		assertEquals(2, next.getIntExtra("merchantId", 0));
	}
}
