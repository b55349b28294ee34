/*
 * Checks address search as LocationActivity's search bar opens it. Typing a keyword lists places
 * in the chosen city, and a pick is returned as an AddressBean result and kept as history. The
 * history shows on the next opening, and the clear button empties it for good.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.amap.api.services.core.PoiItem;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.AddressBean;

/** Searching an address in the chosen city as the user types; the pick goes back and into the history, which can be cleared. */
public class AddressSearchActivityTest extends ServerTest {

	static AddressSearchActivity open() {
		// as the location screen's search bar starts it
		LocationActivityTest.shoppingIn("北京市", "110100");
		// The search screen is built from the intent the location screen really starts, so the
		// city travels as it would in the app.
		LocationActivity from = Robolectric.buildActivity(LocationActivity.class).setup().get();
		Host.tap(from.findViewById(R.id.search_tv));
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(AddressSearchActivity.class, i).setup().get();
	}

	@Test
	public void typedKeywordFindsPlacesAndThePickIsRemembered() throws Exception {
		AddressSearchActivity a = open();
		ListView lv = (ListView) a.findViewById(R.id.list_search_result);
		Host.type(a.findViewById(R.id.edt_keystr), "大街");
		// Results arrive asynchronously after typing, so the list is polled rather than read at
		// once.
		assertTrue(Host.runUntil(() -> lv.getAdapter().getCount() > 0, 10));
		// Every result must mention the keyword in its title or snippet and lie in the chosen
		// city, which shows the search is limited to that city.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			PoiItem p = (PoiItem) lv.getAdapter().getItem(i);
			assertTrue(p.getTitle() + p.getSnippet(), (p.getTitle() + p.getSnippet()).contains("大街"));
			assertEquals("北京市", p.getCityName());
		}
		PoiItem first = (PoiItem) lv.getAdapter().getItem(0);
		Host.tapItem(lv, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		AddressBean chosen = (AddressBean) shadowOf(a).getResultIntent().getSerializableExtra("address");
		assertEquals(first.getTitle(), chosen.getTitle());
		assertEquals("110100", chosen.getCityCode());
		a.finish();

		AddressSearchActivity again = open();
		ListView history = (ListView) again.findViewById(R.id.list_search_result);
		// On reopening, before anything is typed, the result list holds the history: only the
		// place picked before.
		assertEquals(1, history.getAdapter().getCount());
		assertEquals(first.getTitle(), ((PoiItem) history.getAdapter().getItem(0)).getTitle());
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_clear_history).getVisibility());
		Host.tap(again.findViewById(R.id.btn_clear_history));
		assertEquals(0, history.getAdapter().getCount());
		again.finish();
		// A third opening shows nothing, proving the clear was stored and not only applied to the
		// list on screen.
		assertEquals(0, ((ListView) open().findViewById(R.id.list_search_result)).getAdapter().getCount());
	}
}
