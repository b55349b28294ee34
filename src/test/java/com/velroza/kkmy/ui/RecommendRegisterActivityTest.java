/*
 * Taps the landing screen's recommend button and reads the next activity the application was asked
 * to start. It checks that activity's class, its from_home flag and that the landing screen
 * finishes itself.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The recommend landing screen: its button opens the share screen from home and closes itself. */
public class RecommendRegisterActivityTest extends ServerTest {

	@Test
	public void buttonOpensShareScreen() throws Exception {
		RecommendRegisterActivity landing = Robolectric.setupActivity(RecommendRegisterActivity.class);
		Host.tap(landing.findViewById(R.id.into_recommend_btn));
		// getNextStartedActivity takes the intent off Robolectric's queue, so a second call here
		// would not return it again.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RecommendToOther.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getBooleanExtra("from_home", false));
		assertTrue(landing.isFinishing());
	}
}
