package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.FilterPosition;
import com.velroza.kkmy.ui.fragment.NearDrugStoreFragment;

/**
 * Nearby drug stores on the 2D map (NearDrugStoreFragment): after the location fix, one marker per
 * shop from the server and one for me; the map filter's picks reload the shops.
 */
public class NearDrugStoreActivityTest extends ServerTest {

	/** The shop names marked on the map (my own marker has no title), seen zoomed out to the whole country. */
	static List<String> shops(MapView map) {
		map.getMap().moveCamera(CameraUpdateFactory.zoomTo(3f));
		List<String> l = new ArrayList<String>();
		for (Marker m : map.getMap().getMapScreenMarkers()) {
			if (m.getTitle() != null && m.isVisible()) {
				l.add(m.getTitle());
			}
		}
		return l;
	}

	@Test
	public void marksNearbyShopsAndFiltersThem() throws Exception {
		NearDrugStoreActivity a = Robolectric.buildActivity(NearDrugStoreActivity.class).setup().get();
		NearDrugStoreFragment f = (NearDrugStoreFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_near_drugstore);
		MapView map = (MapView) f.getView().findViewById(R.id.mapView);
		assertTrue(Host.runUntil(() -> shops(map).size() == 3, 10));
		assertTrue(shops(map).contains("仁和药店(朝阳店)"));

		f.getView().findViewById(R.id.txt_sort).performClick();
		Intent filter = shadowOf(a).getNextStartedActivity();
		assertEquals(MapFilterActivity.class.getName(), filter.getComponent().getClassName());
		ArrayList<FilterPosition> picks = new ArrayList<FilterPosition>();
		picks.add(new FilterPosition(0, 1, 1, "SENDTYPE_SEND", "送药上门"));
		picks.add(new FilterPosition(1, -1, -1, "", ""));
		shadowOf(a).receiveResult(filter, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("sorts", picks));
		assertTrue(Host.runUntil(() -> shops(map).size() == 2, 10));
		assertTrue(!shops(map).contains("仁和药店(朝阳店)"));
	}
}
