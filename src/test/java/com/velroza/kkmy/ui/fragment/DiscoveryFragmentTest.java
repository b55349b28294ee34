/*
 * Puts the discovery fragment into a bare FragmentActivity and follows its two badges. The health
 * badge shows, then hides after the health entry is tapped, with the seen marker stored in
 * preferences. A later reflesh must find nothing newer. The test also checks that each remaining
 * entry starts its own screen.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.ActivityList;
import com.velroza.kkmy.ui.CircleActivity;
import com.velroza.kkmy.ui.DiscountAroundActivity;
import com.velroza.kkmy.ui.HealthInfoActivity;
import com.velroza.kkmy.utils.KkmyPreferences;

/** The discovery tab (hosted by no screen of this version: here in a plain activity): the new-article badge and its entries. */
public class DiscoveryFragmentTest extends ServerTest {

	@Test
	public void newArticleBadgeShowsUntilTheHealthPageIsOpened() throws Exception {
		// commitNow adds the fragment at once, so getView is non-null for the lookups that follow.
		DiscoveryFragment fragment = new DiscoveryFragment();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		View healthBadge = fragment.getView().findViewById(R.id.health_certificate_num_tv);
		View circleBadge = fragment.getView().findViewById(R.id.circle_num_tv);
		// No circle has a post yet; the newest article is newer than anything the user saw.
		assertTrue(Host.runUntil(() -> healthBadge.getVisibility() == View.VISIBLE, 10));
		assertEquals(View.INVISIBLE, circleBadge.getVisibility());

		// Opening the health page hides its badge and stores, in preferences, the timestamp string
		// the later check compares against.
		Host.tap(fragment.getView().findViewById(R.id.relativelayout_health_certificate));
		assertEquals(HealthInfoActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.INVISIBLE, healthBadge.getVisibility());
		assertEquals("1446336000000",
				new KkmyPreferences.Kkmy_Perferences(RuntimeEnvironment.getApplication()).getPerferenceCertificateTimestamp());

		// A later check finds nothing newer than the article seen.
		healthBadge.setVisibility(View.VISIBLE);
		circleBadge.setVisibility(View.VISIBLE);
		fragment.reflesh();
		assertTrue(Host.runUntil(() -> circleBadge.getVisibility() == View.INVISIBLE, 10));
		assertEquals(View.INVISIBLE, healthBadge.getVisibility());

		// the tab's other entries
		Host.tap(fragment.getView().findViewById(R.id.relativelayout_circle));
		assertEquals(CircleActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		Host.tap(fragment.getView().findViewById(R.id.relativelayout_near_discount));
		assertEquals(DiscountAroundActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		Host.tap(fragment.getView().findViewById(R.id.relativelayout_activity_list));
		assertEquals(ActivityList.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
