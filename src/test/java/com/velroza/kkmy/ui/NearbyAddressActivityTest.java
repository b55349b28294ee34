/*
 * Stores a located address, opens the nearby-address list and checks the places it loads against
 * the stored point. Each row's distance from the stored point is measured, and the row count is
 * bounded by PAGE_SIZE. The first row is then tapped, and the AddressBean handed back is compared
 * with that row's PoiItem and with the stored city code.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.services.core.PoiItem;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.preferences.AddressPreference;

/** Places near the located position (within 1 km, one page); the chosen one goes back with the located city. */
public class NearbyAddressActivityTest extends ServerTest {

	@Test
	public void listsNearbyPlacesAndHandsOneBack() throws Exception {
		// The coordinates stored under the location_ prefix are the centre that every distance
		// below is measured from, and the city code 110100 is the value the result must carry.
		new AddressPreference(RuntimeEnvironment.getApplication()).setAddress("location_", new AddressBean(0, "110101", "东城区",
				"110100", "北京市", "110000", "北京市", 39.9047, 116.4052, null, null, null, null, "正义路"));
		NearbyAddressActivity a = Robolectric.buildActivity(NearbyAddressActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.list_nearby_address);
		// Rows are polled for because the nearby search fills the adapter after setup.
		assertTrue(Host.runUntil(() -> lv.getAdapter().getCount() > 0, 10));
		ListAdapter rows = lv.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			PoiItem p = (PoiItem) rows.getItem(i);
			float[] d = new float[1];
			// distanceBetween writes the distance in metres into d[0], and the assertion message
			// carries the place's title and that distance.
			android.location.Location.distanceBetween(39.9047, 116.4052, p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude(), d);
			assertTrue(p.getTitle() + " " + d[0], d[0] <= 1000);
		}
		assertTrue(rows.getCount() <= NearbyAddressActivity.PAGE_SIZE);
		// The first row is kept before the tap so that the returned bean can be compared with it.
		PoiItem first = (PoiItem) rows.getItem(0);

		Host.tapItem(lv, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		AddressBean chosen = (AddressBean) shadowOf(a).getResultIntent().getSerializableExtra("address");
		assertEquals(first.getTitle(), chosen.getTitle());
		// The city code comes from the stored location and not from the place, while the title and
		// area code come from the place.
		assertEquals("110100", chosen.getCityCode());
		assertEquals(first.getAdCode(), chosen.getAdCode());
	}
}
