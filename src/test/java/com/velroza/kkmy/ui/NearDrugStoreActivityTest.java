/*
 * Opens the nearby-stores screen and finds its map in the fragment. The test waits until three
 * shops are marked, taps one shop's marker and checks the info window, and opens that shop's page
 * from the window. filter drives the map filter screen by hand and feeds its result back, first to
 * narrow the shops to two, then to clear the filter and bring all three back. shops reads the
 * titled, visible markers after zooming far out.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.fragment.NearDrugStoreFragment;

/**
 * Nearby drug stores on the 2D map (NearDrugStoreFragment): after the location fix, one marker per
 * shop from the server and one for me; a shop's marker opens its window and the window the shop;
 * the map filter's picks reload the shops, and after 清空 all of them come back.
 */
public class NearDrugStoreActivityTest extends ServerTest {

	/** The shop names marked on the map (my own marker has no title), seen zoomed out to the whole country. */
	static List<String> shops(MapView map) {
		// Zoom 3 brings all markers into view, since getMapScreenMarkers returns only markers that
		// are on screen.
		map.getMap().moveCamera(CameraUpdateFactory.zoomTo(3f));
		List<String> l = new ArrayList<String>();
		for (Marker m : map.getMap().getMapScreenMarkers()) {
			// Markers without a title are left out, so my own position never counts as a shop;
			// hidden markers are left out too.
			if (m.getTitle() != null && m.isVisible()) {
				l.add(m.getTitle());
			}
		}
		return l;
	}

	/** Taps 筛选, makes the picks on the filter screen the tap opens and hands its result back to the map. */
	static void filter(NearDrugStoreActivity a, int sendType, boolean clear) throws Exception {
		Host.tap(a.findViewById(R.id.txt_sort));
		// The filter screen is started but not run, so the test builds it from the started intent.
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(MapFilterActivity.class.getName(), open.getComponent().getClassName());
		MapFilterActivity f = Robolectric.buildActivity(MapFilterActivity.class, open).setup().get();
		GridView type = (GridView) f.findViewById(R.id.typeGv);
		// The type grid fills from the server, so the test polls until it has at least one item.
		assertTrue(Host.runUntil(() -> type.getAdapter().getCount() > 0, 10));
		if (clear) {
			Host.tap(f.findViewById(R.id.clear_btn));
		} else {
			// The pick is a grid index; with clear true, sendType is ignored.
			Host.tapItem(type, sendType);
		}
		Host.tap(f.findViewById(R.id.confirm_btn));
		// The filter screen is built on its own, so its result code and intent are handed back to
		// the map by hand.
		shadowOf(a).receiveResult(open, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
	}

	@Test
	public void marksNearbyShopsOpensOneAndFiltersThem() throws Exception {
		NearDrugStoreActivity a = Robolectric.buildActivity(NearDrugStoreActivity.class).setup().get();
		NearDrugStoreFragment f = (NearDrugStoreFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_near_drugstore);
		MapView map = (MapView) f.getView().findViewById(R.id.mapView);
		// The shops load after the location fix, so the test polls until three shop markers show.
		assertTrue(Host.runUntil(() -> shops(map).size() == 3, 10));
		assertTrue(shops(map).contains("仁和药店(朝阳店)"));

		// the map centres on the tapped shop (2.7 km away) and keeps its window open
		NearMapViewTest.tapMarker(map, "康民大药房(东城店)");
		Host.run(500);
		assertEquals("康民大药房(东城店)", ((TextView) a.findViewById(R.id.drugstoreNameTv)).getText().toString());
		Host.tap(a.findViewById(R.id.storeLl));
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		// The shop page gets its merchant id as the string "1".
		assertEquals("1", shop.getStringExtra("merchantId"));

		filter(a, 1, false);
		// Picking type index 1 leaves two shops, and the one checked next is among those dropped.
		assertTrue(Host.runUntil(() -> shops(map).size() == 2, 10));
		assertTrue(!shops(map).contains("仁和药店(朝阳店)"));
		filter(a, 0, true);
		// Clearing the filter brings back the same three shops as before.
		assertTrue(Host.runUntil(() -> shops(map).size() == 3, 10));
	}
}
