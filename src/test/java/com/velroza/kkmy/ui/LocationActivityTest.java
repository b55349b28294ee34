/*
 * Tests LocationActivity in the two states that login decides. A guest sees a login panel whose
 * button starts QuickLoginActivity. A signed-in user sees the server's saved delivery addresses,
 * and tapping one finishes the screen with that address as the result. Both tests first store a
 * shopping address through shoppingIn, whose city name becomes the screen's title. A second
 * instance then checks that a place returned by NearbyAddressActivity is handed straight back as
 * this screen's result.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.preferences.AddressPreference;

/** Choosing where to shop: a guest is asked to log in; a user's delivery addresses come from the server and one is handed back; a nearby place is handed on. */
public class LocationActivityTest extends ServerTest {

	/**
	 * Saves a fixed district-level address under the "shopping_" key; only the city name and city
	 * code vary. Other tests, such as LocationCityActivityTest, call it so that the location
	 * screen opens with a known city.
	 */
	public static void shoppingIn(String cityName, String cityCode) {
		new AddressPreference(RuntimeEnvironment.getApplication()).setAddress("shopping_", new AddressBean(0, "110101", "东城区",
				cityCode, cityName, "110000", "北京市", 39.9087, 116.3975, null, null, null, null, "东长安街"));
	}

	@Test
	public void aGuestIsAskedToLogIn() {
		shoppingIn("北京市", "110100");
		LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
		// The title shows the stored city name, which proves the preference written by shoppingIn
		// is the one read.
		assertEquals("北京市", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_login_linear).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.delivery_linear).getVisibility());
		Host.tap(a.findViewById(R.id.login_btn));
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aDeliveryAddressOrANearbyPlaceIsHandedBack() throws Exception {
		shoppingIn("北京市", "110100");
		Host.signIn("13800000054");
		// Stores one delivery address for the signed-in user on the server before the screen
		// opens, so its list loads exactly one row. The name and the latitude 39.915 are checked
		// again in the result.
		OrderSteps.api("/kkmy/user/insOrUpdUserRecive.do", "userId", OrderSteps.userId(), "insOrUpd", "I", "name", "张三", "phone",
				"13800000054", "address", "3号楼2单元", "provinceCode", "110000", "cityCode", "110100", "areaCode", "110101",
				"provinceName", "北京市", "cityName", "北京市", "areaName", "东城区", "addressLatitude", 39.915, "addressLongitude", 116.404,
				"addressName", "正义路小区");
		LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.my_location_list);
		assertTrue(Host.runUntil(() -> MyCollectShopActivityTest.rows(lv).getCount() == 1, 10));
		Host.tapItem(lv, 0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		AddressBean chosen = (AddressBean) shadowOf(a).getResultIntent().getSerializableExtra("address");
		// The server's addressName comes back as the bean's snippet, not its title.
		assertEquals("正义路小区", chosen.getSnippet());
		assertEquals(39.915, chosen.getLat(), 1e-6);

		// A second instance is needed because the first has already finished.
		LocationActivity b = Robolectric.buildActivity(LocationActivity.class).setup().get();
		Host.tap(b.findViewById(R.id.location_relative));
		Intent nearby = shadowOf(b).getNextStartedActivity();
		assertEquals(NearbyAddressActivity.class.getName(), nearby.getComponent().getClassName());
		AddressBean place = new AddressBean(0, "110101", "东城区", "110100", "北京市", "110000", "北京市", 39.9075, 116.408, "台基厂大街",
				"东城区台基厂大街", null, null, null);
		// Feeding the nearby screen's OK result back finishes this activity with the same bean as
		// its own result, so the title set on place is what the caller receives.
		shadowOf(b).receiveResult(nearby, Activity.RESULT_OK, new Intent().putExtra("address", place));
		assertTrue(b.isFinishing());
		assertEquals("台基厂大街", ((AddressBean) shadowOf(b).getResultIntent().getSerializableExtra("address")).getTitle());
	}
}
