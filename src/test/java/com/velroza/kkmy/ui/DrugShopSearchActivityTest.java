/*
 * Drives shop search the way a user reaches it. The shop screen for merchant 1 is set up, its
 * search bar is tapped, and the intent that tap started is replayed to build the search screen, so
 * merchantId arrives exactly as the shop page sends it. A blank keyword must leave the screen
 * open, while a padded one must start the results screen.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Searching in one shop: a keyword opens the shop's results and closes the search box; a blank one is refused. */
public class DrugShopSearchActivityTest extends ServerTest {

	@Test
	public void keywordOpensTheShopsResults() {
		// as the shop page's search bar starts it
		DrugShopInfoActivity shop = Robolectric.buildActivity(DrugShopInfoActivity.class,
				new Intent().putExtra("merchantId", "1")).setup().get();
		Host.tap(shop.findViewById(R.id.tv_search_key));
		Intent start = shadowOf(shop).getNextStartedActivity();
		DrugShopSearchActivity a = Robolectric.buildActivity(DrugShopSearchActivity.class, start).setup().get();
		EditText key = (EditText) a.findViewById(R.id.et_search_key);

		// Spaces alone count as no keyword, so the refusal must cover trimmed input and not only
		// empty text.
		Host.type(key, "   ");
		Host.tap(a.findViewById(R.id.btn_search));
		assertEquals(a.getString(R.string.tip_no_drug_name), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());

		// The surrounding spaces must be stripped, because the next intent is expected to carry
		// the bare word.
		Host.type(key, " 感冒 ");
		Host.tap(a.findViewById(R.id.btn_search));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopSearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("merchantId"));
		assertEquals("感冒", next.getStringExtra("keyword"));
		assertTrue(a.isFinishing());
	}
}
