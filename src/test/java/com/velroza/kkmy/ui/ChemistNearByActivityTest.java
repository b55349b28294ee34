/*
 * Checks ChemistNearByActivity opened two ways: from the intent DrugShopInfoActivity starts when
 * its address is tapped, and directly with a shops list and flags. The map's screen markers are
 * read for title, phone snippet and latitude. Whether tapping the info window starts a shop screen
 * depends on what the opening intent allows.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.OrderBean;

/** A shop on the 2D map: its marker with name and phone; its info window opens the shop only where the caller allows it. */
public class ChemistNearByActivityTest extends ServerTest {

	/**
	 * Builds the least a marker needs: id, name and position, plus a fixed phone.
	 */
	static OrderBean.Body.Result shop(int id, String name, double lat, double lon) {
		OrderBean.Body.Result s = new OrderBean.Body.Result();
		s.setMerchantId(id);
		s.setMerchantName(name);
		s.setMerchantTel("010-64000001");
		s.setMerchantLatitude(lat);
		s.setMerchantLongitude(lon);
		return s;
	}

	static List<Marker> markers(ChemistNearByActivity a) {
		// getMapScreenMarkers returns the markers placed on the map view; the first test expects
		// exactly one.
		return ((MapView) a.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
	}

	@Test
	public void marksTheShopFromTheShopPage() throws Exception {
		DrugShopInfoActivity page = DrugShopInfoActivityTest.open("1");
		Host.tap(page.findViewById(R.id.tv_address));
		Intent i = shadowOf(page).getNextStartedActivity();
		ChemistNearByActivity a = Robolectric.buildActivity(ChemistNearByActivity.class, i).setup().get();
		// The fixed wait gives the screen time to place its marker before the markers are read.
		Host.run(200);
		assertEquals("康民大药房(东城店)", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		List<Marker> marks = markers(a);
		assertEquals(1, marks.size());
		assertEquals("康民大药房(东城店)", marks.get(0).getTitle());
		assertEquals("010-64000001", marks.get(0).getSnippet());
		// The 1e-4 tolerance allows for rounding of the stored latitude.
		assertEquals(39.928, marks.get(0).getPosition().latitude, 1e-4);
		// opened from the shop page itself, the info window leads nowhere
		NearMapViewTest.tapInfoWindow((MapView) a.findViewById(R.id.mapView));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void anEnterableShopsInfoWindowOpensTheShop() throws Exception {
		ArrayList<OrderBean.Body.Result> shops = new ArrayList<OrderBean.Body.Result>();
		shops.add(shop(2, "仁和药店(朝阳店)", 39.921, 116.447));
		// The shop goes over as an ArrayList extra under shops, and canIntoShop true is the flag
		// under which the info window must start DrugShopInfoActivity.
		Intent i = new Intent().putExtra("shops", shops).putExtra("showMyLocation", false).putExtra("canIntoShop", true);
		ChemistNearByActivity a = Robolectric.buildActivity(ChemistNearByActivity.class, i).setup().get();
		NearMapViewTest.tapInfoWindow((MapView) a.findViewById(R.id.mapView));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopInfoActivity.class.getName(), next.getComponent().getClassName());
		// The merchant id arrives as a string even though shop() set it as an int.
		assertEquals("2", next.getStringExtra("merchantId"));
	}
}
