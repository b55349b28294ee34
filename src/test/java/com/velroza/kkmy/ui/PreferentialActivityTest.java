/*
 * Opens shop activity 2 and waits for its title and single goods row. It checks the cycle text and
 * the goods name, then taps the one gift and checks that the detail screen gets activityGoodId 2.
 * Tapping add-to-cart while signed out starts the login screen for a result. After signing in, the
 * same tap puts drug 1003 in the server cart, which is polled until it shows.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** A shop's activity: its title, cycle, gift and goods; a gift opens its detail; a good goes into the cart once signed in. */
public class PreferentialActivityTest extends ServerTest {

	/**
	 * Builds the screen with activityId and merchantId extras and drives it to resumed. Callers
	 * wait for the data themselves.
	 */
	static PreferentialActivity open(int activityId, int merchantId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferentialActivity.class);
		intent.putExtra("activityId", activityId).putExtra("merchantId", merchantId);
		return Robolectric.buildActivity(PreferentialActivity.class, intent).setup().get();
	}

	@Test
	public void activityShowsGoodsAndGiftAndAddsToTheCart() throws Exception {
		PreferentialActivity a = open(2, 2);
		ListView goods = (ListView) a.findViewById(R.id.list);
		TextView title = (TextView) a.findViewById(R.id.activity_title_tv);
		// Both conditions are polled together, so the test goes on only when the title and exactly
		// one goods row are there.
		assertTrue(Host.runUntil(() -> "买一赠一".equals(title.getText().toString()) && CommonSteps.rows(goods) == 1, 10));
		assertTrue(((TextView) a.findViewById(R.id.activity_cycle_tv)).getText().toString().startsWith("活动进行中："));
		assertEquals("布洛芬缓释胶囊", ((TextView) CommonSteps.row(goods, 0).findViewById(R.id.name_tv)).getText().toString());

		GridView gifts = (GridView) a.findViewById(R.id.grid_view);
		assertEquals(1, gifts.getAdapter().getCount());
		Host.tapItem(gifts, 0);
		// The gift tap starts the detail screen. Reading activityGoodId with a default of 0 would
		// show a missing extra.
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(PreferentialDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("activityGoodId", 0));

		// The child at the header count is the first goods row on screen. While signed out, its
		// add button starts QuickLoginActivity for a result instead of adding.
		Host.tap(goods.getChildAt(goods.getHeaderViewsCount()).findViewById(R.id.add_shopping_view));
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		Host.signIn("13800000602");
		Host.tap(goods.getChildAt(goods.getHeaderViewsCount()).findViewById(R.id.add_shopping_view));
		// After signing in, the same row's button adds the good, and the server cart is polled
		// until it lists nrId 1003.
		assertTrue(Host.runUntil(() -> CommonSteps.call("/shopCart/getShopCartList2.do").toJSONString().contains("\"nrId\":1003"), 10));
	}
}
