/*
 * Hosts BuyOrConsultFragment in a bare FragmentActivity, waits until the newest-activity button is
 * shown, then taps each entry point in turn and checks which screen it starts. Each check reads
 * getNextStartedActivity, which consumes the started intent, so every check sees only the intent
 * from the tap just before it.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The buy-or-consult home (hosted by no screen of this version: here in a plain activity): the newest activity, the activity list, the offers, consulting and buying. */
public class BuyOrConsultFragmentTest extends ServerTest {

	@Test
	public void newestActivityOfTheServerOpensInTheWebPage() throws Exception {
		BuyOrConsultFragment fragment = new BuyOrConsultFragment();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so getView() on the next line already returns
		// its layout.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		View latest = fragment.getView().findViewById(R.id.latest_activity_ib);
		// The button is required to be VISIBLE before the tap, because the tap must carry the
		// loaded activity's id and picture address.
		assertTrue(Host.runUntil(() -> latest.getVisibility() == View.VISIBLE, 10));

		Host.tap(latest);
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The id and the url extras must match the first activity the server returns.
		assertEquals("1", web.getStringExtra("activityId"));
		assertEquals("http://img.pharmacy.example/pic/activity/1.png", web.getStringExtra("url"));

		Host.tap(fragment.getView().findViewById(R.id.activity_list_iv));
		assertEquals(ActivityList.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		Host.tap(fragment.getView().findViewById(R.id.hui_iv));
		assertEquals(DiscountAroundActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		Host.tap(fragment.getView().findViewById(R.id.buy_consult_top_iv));
		assertEquals(SendInquiryServiceActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		Host.tap(fragment.getView().findViewById(R.id.buy_consult_bottom_iv));
		assertEquals(SendServiceActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
