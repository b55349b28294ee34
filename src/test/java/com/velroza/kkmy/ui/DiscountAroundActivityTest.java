/*
 * Opens DiscountAroundActivity with the location set by CommonSteps.locatedInBeijing and reads the
 * list inside the pager's first child page. With that location, two coupon rows load and the empty
 * view stays gone. Tapping the first data row starts WebViewActivity with couponId and merchantId
 * extras. The second test keeps the same setup but overrides the stored city code with one that
 * has no shops, so the page's empty view shows and no rows remain.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.LocationPreference;

/** Coupons around: the first tab lists the shops' coupons near the located city; a row opens the coupon page; buttons move the pager; a city without shops shows the empty view. */
public class DiscountAroundActivityTest extends ServerTest {

	@Test
	public void firstTabListsNearbyCouponsAndARowOpensIt() throws Exception {
		CommonSteps.locatedInBeijing();
		DiscountAroundActivity a = Robolectric.buildActivity(DiscountAroundActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// The list is looked up under pager child 0, the page of the first tab, and the empty view
		// is checked on that same page.
		ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.upRefreshListView);
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == 2, 10));
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.linearlayout_no_data).getVisibility());
		View first = CommonSteps.row(list, 0);
		assertEquals("康民大药房(东城店)", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("满30减5", ((TextView) first.findViewById(R.id.tv_discount_description)).getText().toString());
		// getChildAt counts header views, so the first data row's view sits at the header count.
		Host.tap(list.getChildAt(list.getHeaderViewsCount()));
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("1", web.getStringExtra("couponId"));
		assertEquals("1", web.getStringExtra("merchantId"));

		Host.tap(a.findViewById(R.id.btn_time_near));
		// The time button moves the pager to index 2 and marks itself selected, while the distance
		// button stays unselected.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(a.findViewById(R.id.btn_time_near).isSelected());
		assertTrue(!a.findViewById(R.id.btn_distance_near).isSelected());
	}

	@Test
	public void cityWithoutShopsShowsTheEmptyView() throws Exception {
		CommonSteps.locatedInBeijing();
		// Written after the location setup, so this code replaces the stored city before the
		// activity reads it.
		new LocationPreference(RuntimeEnvironment.getApplication()).setLocationCityCode("420100");
		DiscountAroundActivity a = Robolectric.buildActivity(DiscountAroundActivity.class).setup().get();
		View page = ((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(0);
		assertTrue(Host.runUntil(() -> page.findViewById(R.id.linearlayout_no_data).getVisibility() == View.VISIBLE, 10));
		assertEquals(0, CommonSteps.rows((ListView) page.findViewById(R.id.upRefreshListView)));
	}
}
