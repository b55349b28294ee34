package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The older nearby map: after the location fix, the server's shops as markers; the menu keeps the shops of one kind; a shop's window opens its card. */
public class NearMapViewTest extends ServerTest {

	static List<Marker> shopMarkers(MapView map) {
		map.getMap().moveCamera(CameraUpdateFactory.zoomTo(3f));
		List<Marker> l = new ArrayList<Marker>();
		for (Marker m : map.getMap().getMapScreenMarkers()) {
			if (m.getTitle() != null) {
				l.add(m);
			}
		}
		return l;
	}

	static List<String> titles(MapView map) {
		List<String> l = new ArrayList<String>();
		for (Marker m : shopMarkers(map)) {
			l.add(m.getTitle());
		}
		Collections.sort(l);
		return l;
	}

	@Test
	public void marksShopsAndFiltersThemByKind() throws Exception {
		NearMapView a = Robolectric.buildActivity(NearMapView.class).setup().get();
		MapView map = (MapView) a.findViewById(R.id.mapview);
		assertTrue(Host.runUntil(() -> titles(map).size() == 3, 10));

		a.findViewById(R.id.registerone_next).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 2, 2);
		assertTrue(Host.runUntil(() -> titles(map).equals(java.util.Arrays.asList("仁和药店(朝阳店)")), 10));

		Marker shop = shopMarkers(map).get(0);
		View window = a.getInfoContents(shop);
		window.findViewById(R.id.maker_layout).performClick();
		Intent card = shadowOf(a).getNextStartedActivity();
		assertEquals(MerchantsDetails.class.getName(), card.getComponent().getClassName());
		assertEquals("2", card.getStringExtra("merchantId"));
	}
}
