/*
 * Puts the HomepageFragment into a bare FragmentActivity as a signed-in user. The pushed-activity
 * count lives in preferences: increasing it and sending GET_ACTIVITY_ACTION updates the badge.
 * Opening the activity list resets the count. The badge starts invisible.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.ActivityList;
import com.velroza.kkmy.ui.BuyOrConsultFragment;
import com.velroza.kkmy.utils.KkmyPreferences;

/** The 用药+ tab (hosted by no screen of this version: here in a plain activity): the new-activity badge. */
public class HomepageFragmentTest extends ServerTest {

	@Test
	public void pushedActivitiesShowOnTheBadgeUntilTheListIsOpened() throws Exception {
		Host.signIn("13800000201");
		HomepageFragment fragment = new HomepageFragment();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		TextView badge = (TextView) fragment.getView().findViewById(R.id.activityCountTv);
		assertEquals(View.INVISIBLE, badge.getVisibility());

		// Two activity pushes arrive, as PushMessageReceiver counts them, and the tab is told.
		KkmyPreferences.UserInfo_Perferences pf = new KkmyPreferences.UserInfo_Perferences(RuntimeEnvironment.getApplication());
		// Each call adds one to the stored count, so two calls give the "2" shown after the
		// broadcast. Host.run(100) lets the broadcast reach the fragment.
		pf.setNewActivityCount(RuntimeEnvironment.getApplication());
		pf.setNewActivityCount(RuntimeEnvironment.getApplication());
		host.sendBroadcast(new Intent("GET_ACTIVITY_ACTION"));
		Host.run(100);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());

		// Tapping the find-activities row opens ActivityList with from set to
		// BuyOrConsultFragment's simple name, and sets the stored count back to 0.
		Host.tap(fragment.getView().findViewById(R.id.findActivityRl));
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityList.class.getName(), list.getComponent().getClassName());
		assertEquals(BuyOrConsultFragment.class.getSimpleName(), list.getStringExtra("from"));
		assertEquals(0, pf.getPerferenceNewActivityCount());
	}
}
