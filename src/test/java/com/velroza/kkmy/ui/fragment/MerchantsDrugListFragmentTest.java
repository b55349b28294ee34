/*
 * Checks the header row of shop 1's drug list against the seeded server data: the promotion text
 * and the score. It then taps the logo and the map icon, and checks that each starts the next
 * screen with the right extras. It relies on ServerTest for the running backend and on
 * WeShopActivityTest to open the shop screen and find its list.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.ui.ChemistNearByActivity;
import com.velroza.kkmy.ui.WeShopActivity;
import com.velroza.kkmy.ui.WeShopActivityTest;
import com.velroza.kkmy.ui.WeShopIntroductionActivity;

/** The shop screen's drug list: its header with the shop's figures, leading to the shop's introduction and its place on the map. */
public class MerchantsDrugListFragmentTest extends ServerTest {

	@Test
	public void headerShowsTheShopAndLeadsOn() throws Exception {
		WeShopActivity a = WeShopActivityTest.open("1");
		ListView lv = WeShopActivityTest.list(a);
		// Position 0 is the header. The test reads and taps the view the adapter builds for it, so
		// the list never has to be laid out or scrolled.
		View header = lv.getAdapter().getView(0, null, lv);
		assertEquals("满30减5", ((TextView) header.findViewById(R.id.weshop_youhui_text)).getText().toString());
		assertEquals("5.0", ((TextView) header.findViewById(R.id.weshop_content_list_point_score_the_point_score)).getText().toString());

		Host.tap(header.findViewById(R.id.weshop_content_list_header_logo));
		// getNextStartedActivity removes the intent it returns, so the map tap below is checked
		// against its own intent and not this one.
		Intent intro = shadowOf(a).getNextStartedActivity();
		assertEquals(WeShopIntroductionActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals("1", intro.getStringExtra("merchantId"));

		Host.tap(header.findViewById(R.id.weshop_content_list_header_mapicon));
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(ChemistNearByActivity.class.getName(), map.getComponent().getClassName());
		// The extra comes back as a plain Serializable, hence the unchecked cast. Only the first
		// shop in it is checked.
		@SuppressWarnings("unchecked")
		ArrayList<OrderBean.Body.Result> shops = (ArrayList<OrderBean.Body.Result>) map.getSerializableExtra("shops");
		assertEquals("康民大药房(东城店)", shops.get(0).getMerchantName());
		// The latitude is a double, so it is compared within 1e-4 rather than exactly.
		assertEquals(39.928, shops.get(0).getMerchantLatitude(), 1e-4);
		// The default of false means a missing extra fails the check instead of passing.
		assertTrue(map.getBooleanExtra("showMyLocation", false));
	}
}
