/*
 * Tests the MapFragment that SendServiceFinishActivity hosts under the tag "map_fragment_tag"
 * after a signed-in user sends a drug request. It waits for three shop markers, checks their
 * titles in order, and then taps one marker, which fills the activity's merchant name. A tap on
 * that marker's info window must start an ACTION_CALL intent to the shop's number.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import com.amap.api.maps2d.MapView;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The map of a sent drug request (on SendServiceFinishActivity): the shops around the request's position as markers; a shop's window calls it. */
public class MapFragmentTest extends ServerTest {

	@Test
	public void marksTheShopsAroundTheRequest() throws Exception {
		Host.signIn("13800000055");
		SendServiceFinishActivity a = SendServiceFinishActivityTest.open("要一盒蒙脱石散");
		MapFragment f = (MapFragment) a.getSupportFragmentManager().findFragmentByTag("map_fragment_tag");
		MapView map = (MapView) f.getView().findViewById(R.id.map);
		// Polling the marker count first keeps the ordered title comparison from running before
		// all markers are added.
		assertTrue(Host.runUntil(() -> NearMapViewTest.titles(map).size() == 3, 10));
		assertEquals(Arrays.asList("仁和药店(朝阳店)", "康民大药房(东城店)", "浦江药房"), NearMapViewTest.titles(map));

		// a shop's marker opens its window, and a tap on the window calls the shop
		NearMapViewTest.tapMarker(map, "康民大药房(东城店)");
		assertEquals("康民大药房(东城店)", ((TextView) a.findViewById(R.id.merchant_name_tv)).getText().toString());
		NearMapViewTest.tapInfoWindow(map);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-64000001", call.getDataString());
	}
}
