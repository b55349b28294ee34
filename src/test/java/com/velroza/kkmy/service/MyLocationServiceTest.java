/*
 * Drives MyLocationService through location fixes. The system properties stub.location.adcode and
 * stub.location.city steer the fix the test setup reports. They are cleared after each test, so
 * later tests get the default location again. locate starts a fresh service and returns the newest
 * broadcast the application sent.
 */
package com.velroza.kkmy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.LocationPreference;

/** One location fix: the first fix is saved as the city; a later fix in another city is only announced as a change. */
public class MyLocationServiceTest extends ServerTest {

	@After
	public void backToBeijing() {
		System.clearProperty("stub.location.adcode");
		System.clearProperty("stub.location.city");
	}

	private static Intent locate() throws Exception {
		// The broadcast count is taken before starting, so the wait ends only when a new broadcast
		// appears.
		int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
		// The result of runUntil is ignored; the last broadcast in the list is returned whether or
		// not a new one arrived in 5 s.
		Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > before, 5);
		java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void firstFixIsSavedAndLaterCityChangeAnnounced() throws Exception {
		LocationPreference pref = new LocationPreference(RuntimeEnvironment.getApplication());
		Intent first = locate();
		assertEquals(MyLocationService.LOCATE_SUCCESS_STRING, first.getAction());
		assertFalse(first.getBooleanExtra("locationChange", true));
		assertEquals("北京", pref.getLocationCity());
		assertEquals("110100", pref.getLocationCityCode());
		// The first fix writes the city, the city code and the area code to the preference.
		assertEquals("110101", pref.getLocationAreaCode());

		// A second fix with a different adcode and city, set before the service is built, makes
		// the next locate report that place.
		System.setProperty("stub.location.adcode", "310101");
		System.setProperty("stub.location.city", "上海市");
		Intent second = locate();
		assertEquals(MyLocationService.LOCATE_SUCCESS_STRING, second.getAction());
		assertTrue(second.getBooleanExtra("locationChange", false));
		// The saved city is unchanged; only the physical city code follows the new fix. Adcode
		// 310101 gives 310100, just as 110101 gave 110100 on the first fix.
		assertEquals("北京", pref.getLocationCity());
		assertEquals("310100", pref.getPhysicalLocationCityCode());
	}
}
