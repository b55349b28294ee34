/*
 * Checks that BrandGalleryActivity fills its grid with the server's two brands, and that tapping a
 * brand starts BrandDetailsActivity with that brand's display name and producer id.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.BrandInfo;

/** The brand gallery: the server's brands in a grid; a brand opens its page. */
public class BrandGalleryActivityTest extends ServerTest {

	@Test
	public void brandOpensItsPage() throws Exception {
		BrandGalleryActivity a = Robolectric.buildActivity(BrandGalleryActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gv_brand_gallery);
		assertTrue(Host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10));
		// After brand_item2 is tapped, the grid is awaited again at two items. The order of the
		// items is not fixed, so the wanted brand's index is looked up rather than assumed.
		Host.tap(a.findViewById(R.id.brand_item2));
		assertTrue(Host.runUntil(() -> grid.getAdapter().getCount() == 2, 10));
		int i = "安和药业".equals(((BrandInfo) grid.getAdapter().getItem(0)).getDisplayName()) ? 0 : 1;
		Host.tapItem(grid, i);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BrandDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("安和药业", next.getStringExtra("displayName"));
		assertEquals(2, next.getIntExtra("producerId", 0));
	}
}
