/*
 * Opens health info for a signed-in user and waits for channel tabs and articles to load. Tab 0 is
 * the recommended tab and the others follow the user's channels. Tapping an article opens a web
 * page by contentId, while picking a channel reloads the list and hides the banners. A second test
 * moves the banner pager to item 1 and counts its page views.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Health information: a tab per subscribed channel after 推荐, each tab's articles, an article opens its page, the order button opens the subscriptions. */
public class HealthInfoActivityTest extends ServerTest {

	/**
	 * Goes through CommonSteps.row, which takes the row index counted from the first article.
	 */
	static String title(ListView list, int row) {
		return ((TextView) CommonSteps.row(list, row).findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void channelTabsShowTheirArticles() throws Exception {
		Host.signIn("13800000611");
		HealthInfoActivity a = Robolectric.buildActivity(HealthInfoActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tablayout);
		ListView list = (ListView) a.findViewById(R.id.upRefreshListView);
		// Three tabs means the recommended tab plus two channels, and the first tab's list holds
		// two articles.
		assertTrue(Host.runUntil(() -> tabs.getChildCount() == 3 && CommonSteps.rows(list) == 2, 10));
		assertEquals("用药", ((TextView) tabs.getChildAt(2).findViewById(R.id.tv_tab_name)).getText().toString());
		assertEquals("秋季防感冒", title(list, 0));

		// Host.row counts headers, so the second article needs the header count added.
		Host.tap(Host.row(list, list.getHeaderViewsCount() + 1));
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("2", article.getStringExtra("contentId"));

		Host.tap(tabs.getChildAt(2));
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == 1 && "抗生素不是消炎药".equals(title(list, 0)), 10));
		// The banner area shows only on the recommended tab, so switching channels must hide it.
		assertEquals(View.GONE, a.findViewById(R.id.relativelayout_viewpager).getVisibility());

		Host.tap(a.findViewById(R.id.iv_order_info));
		// The order button opens the subscription screen without loading anything first.
		assertEquals(SubscribeInformation.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void twoBannersBothNeighboursShow() throws Exception {
		Host.signIn("13800000611");
		HealthInfoActivity a = Robolectric.buildActivity(HealthInfoActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// More than one banner page is needed so item 1 exists.
		assertTrue(Host.runUntil(() -> pager.getAdapter().getCount() > 1, 10));
		// Selecting item 1 and running 500 lets the pager lay out its neighbours before they are
		// counted.
		pager.setCurrentItem(1);
		Host.run(500);
		// the banners before and after the shown one each have a page of their own
		assertEquals(3, pager.getChildCount());
	}
}
