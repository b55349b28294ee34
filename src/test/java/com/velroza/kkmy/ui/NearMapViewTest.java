/*
 * Drives the nearby map in Robolectric against the server that the ServerTest base provides. The
 * test waits for three shop markers, taps one to open its info window, and checks the title and
 * coupon text. It then taps the window and expects the shop's detail screen with its id, and picks
 * the third entry of the popup menu. The static helpers all act on the same MapView: shopMarkers
 * and titles zoom out before reading markers, tapMarker projects a marker to screen pixels,
 * tapInfoWindow uses the last view added to the map, and touch sends the raw events and advances
 * the main looper.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The older nearby map: after the location fix, the server's shops as markers; a shop's marker opens its window, the window the shop; the menu keeps the shops of one kind. */
public class NearMapViewTest extends ServerTest {

	static List<Marker> shopMarkers(MapView map) {
		// Zooming out to level 3 before asking for the markers on screen brings markers far from
		// the centre into view, so they are counted too.
		map.getMap().moveCamera(CameraUpdateFactory.zoomTo(3f));
		List<Marker> l = new ArrayList<Marker>();
		for (Marker m : map.getMap().getMapScreenMarkers()) {
			// Only titled markers count as shops, so an untitled marker on the map never changes
			// the counts the test expects.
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
		// Sorting makes the result independent of the order in which the map returns markers, so
		// it can be compared with a fixed list.
		Collections.sort(l);
		return l;
	}

	/** A finger put down and lifted at (x, y) of the map, then the wait by which the map tells a tap from a double tap. */
	static void touch(MapView map, int x, int y) {
		// Both events use t as their down time, and the up event comes 50 ms later, well under the
		// long-press timeout, so the map reads the pair as a tap.
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps the pin of the shop's marker, with the map zoomed out (around the same centre) far enough to show it. */
	static void tapMarker(MapView map, String shop) {
		// If no title matches, marker stays null and getPosition below throws, which fails the
		// test at that point.
		Marker marker = null;
		// When two markers share a title, the last one found is the one tapped.
		for (Marker m : shopMarkers(map)) {
			if (shop.equals(m.getTitle())) {
				marker = m;
			}
		}
		// shopMarkers has just zoomed to 3, so the tapping zoom is set afterwards; the projection
		// on the next line then works at the zoom the tap lands at.
		map.getMap().moveCamera(CameraUpdateFactory.zoomTo(13f));
		Point p = map.getMap().getProjection().toScreenLocation(marker.getPosition());
		// The tap lands 5 pixels above the projected point, onto the pin, which is drawn above its
		// anchor.
		touch(map, p.x, p.y - 5);
	}

	/** Taps the middle of the info window the map shows (the view it added last). */
	static void tapInfoWindow(MapView map) {
		// The map's first child is taken as the container of its layers, and the info window
		// opened by tapMarker is the last child in it.
		ViewGroup layers = (ViewGroup) map.getChildAt(0);
		View window = layers.getChildAt(layers.getChildCount() - 1);
		// Tapping the window's centre keeps clear of its edges.
		touch(map, window.getLeft() + window.getWidth() / 2, window.getTop() + window.getHeight() / 2);
	}

	@Test
	public void marksShopsAndFiltersThemByKind() throws Exception {
		NearMapView a = Robolectric.buildActivity(NearMapView.class).setup().get();
		MapView map = (MapView) a.findViewById(R.id.mapview);
		// Three titled markers can only appear after both the location fix and the server's shop
		// list have come in.
		assertTrue(Host.runUntil(() -> titles(map).size() == 3, 10));

		tapMarker(map, "康民大药房(东城店)");
		assertEquals("康民大药房(东城店)", ((TextView) a.findViewById(R.id.maker_title)).getText().toString());
		// The title is read right away, but the coupon line is polled for rather than read at
		// once.
		assertTrue(Host.runUntil(() -> "满30减5".equals(((TextView) a.findViewById(R.id.coupon_content_tv)).getText().toString()), 10));
		Host.tap(a.findViewById(R.id.maker_layout));
		// The window's tap starts the shop's detail screen, and the shop id travels as the string
		// extra merchantId.
		Intent card = shadowOf(a).getNextStartedActivity();
		assertEquals(MerchantsDetails.class.getName(), card.getComponent().getClassName());
		assertEquals("1", card.getStringExtra("merchantId"));

		Host.tap(a.findViewById(R.id.registerone_next));
		// 100 ms of run time lets the popup menu show before getLatestPopupWindow reads it.
		Host.run(100);
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Menu position 2 keeps a single kind of shop, so titles must shrink to exactly one entry.
		Host.tapItem(menu, 2);
		assertTrue(Host.runUntil(() -> titles(map).equals(Arrays.asList("仁和药店(朝阳店)")), 10));
	}
}
