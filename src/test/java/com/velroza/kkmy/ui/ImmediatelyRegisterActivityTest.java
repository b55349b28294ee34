/*
 * Follows the landing screen into registration. The intent from the landing button builds step
 * one, a phone number is typed there, and its button must then start step two with type 1.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The register landing screen: its button leads into registration, up to step two in register mode. */
public class ImmediatelyRegisterActivityTest extends ServerTest {

	@Test
	public void buttonLeadsIntoRegistration() throws Exception {
		ImmediatelyRegisterActivity landing = Robolectric.setupActivity(ImmediatelyRegisterActivity.class);
		Host.tap(landing.findViewById(R.id.into_recommend_btn));
		// Both starts are read from the application shadow, the same place the later wait checks
		// for the step-one screen's start.
		Intent one = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RegisterStepOneActivity.class.getName(), one.getComponent().getClassName());
		RegisterStepOneActivity step = Robolectric.buildActivity(RegisterStepOneActivity.class, one).setup().get();
		Host.type(step.findViewById(R.id.registerone_et), "13900000041");
		Host.tap(step.findViewById(R.id.registerone_bt));
		// A lambda cannot assign a local variable, so this one-slot array carries the started
		// intent out of the wait.
		Intent[] two = new Intent[1];
		Host.runUntil(() -> (two[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5);
		// The wait's own result is not asserted; this null check fails with a readable message
		// instead.
		assertNotNull("step two was not opened", two[0]);
		assertEquals(1, two[0].getIntExtra("type", 0));
	}
}
