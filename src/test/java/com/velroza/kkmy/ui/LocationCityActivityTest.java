/*
 * Tests LocationCityActivity as reached from the location screen's title. It waits for the
 * server's hot-city grid, taps a city, picks a district in the dialog that opens, and checks the
 * result extras and the saved LocationPreference. Opening the screen a second time must then show
 * the chosen city in the recent grid, so the choice outlives the first activity.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.LocationPreference;

/** Picking a city: the server's hot cities, a city's districts, the choice saved as the location and remembered as recent. */
public class LocationCityActivityTest extends ServerTest {

	/**
	 * Reaches the city picker the way a person does, by tapping the title of a LocationActivity
	 * set to Beijing. The captured intent is then used to build the picker, so any extras the
	 * location screen adds are passed on.
	 */
	static LocationCityActivity open() {
		LocationActivityTest.shoppingIn("北京市", "110100");
		LocationActivity from = Robolectric.buildActivity(LocationActivity.class).setup().get();
		Host.tap(from.findViewById(R.id.title_tv));
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(LocationCityActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(LocationCityActivity.class, i).setup().get();
	}

	@Test
	public void aHotCitysDistrictBecomesTheLocation() throws Exception {
		LocationCityActivity a = open();
		GridView hot = (GridView) a.findViewById(R.id.gridview_hot_city);
		// The server is expected to send exactly two hot cities, with 上海 at index 1.
		assertTrue(Host.runUntil(() -> hot.getAdapter().getCount() == 2, 10));
		assertEquals("上海", ((TextView) hot.getAdapter().getView(1, null, hot).findViewById(R.id.tv_name)).getText().toString());
		Host.tapItem(hot, 1);
		// Gives the district dialog time to show before it is read as the latest dialog.
		Host.run(100);
		Dialog zones = ShadowDialog.getLatestDialog();
		GridView districts = (GridView) zones.findViewById(R.id.city_zone_gv);
		// Finds the district by its text instead of a fixed index, so the test does not depend on
		// the order of districts. The index stays -1 if nothing matches, which the next assert
		// catches; if several match, the last one wins.
		int pudong = -1;
		for (int i = 0; i < districts.getAdapter().getCount(); i++) {
			if (String.valueOf(((TextView) districts.getAdapter().getView(i, null, districts).findViewById(R.id.tv_name)).getText()).contains("浦东")) {
				pudong = i;
			}
		}
		assertTrue(pudong >= 0);
		Host.tapItem(districts, pudong);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		// The result carries the city code as the int 310100, while LocationPreference keeps it as
		// the string "310100".
		assertEquals(310100, result.getIntExtra("cityCode", 0));
		assertEquals("浦东新区", result.getStringExtra("city_zone"));
		LocationPreference location = new LocationPreference(RuntimeEnvironment.getApplication());
		assertEquals("310100", location.getLocationCityCode());

		LocationCityActivity again = open();
		GridView recent = (GridView) again.findViewById(R.id.gridview_last_read);
		// Exactly one recent city is expected: the one chosen above, remembered from the first
		// open.
		assertEquals(1, recent.getAdapter().getCount());
		assertEquals("上海", ((TextView) recent.getAdapter().getView(0, null, recent).findViewById(R.id.tv_name)).getText().toString());
	}
}
