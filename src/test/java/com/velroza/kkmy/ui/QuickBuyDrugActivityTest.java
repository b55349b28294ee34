/*
 * Opens quick buy and waits for the grid's three categories. It then taps the second one and
 * checks the extras handed to the result screen: the category id, its name and the set type name.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Quick buy: the top categories in a grid; a tap opens that category's drugs. */
public class QuickBuyDrugActivityTest extends ServerTest {

	@Test
	public void categoryOpensItsQuickBuyList() throws Exception {
		QuickBuyDrugActivity a = Robolectric.buildActivity(QuickBuyDrugActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gv_category_quick_buy_drug);
		assertTrue(Host.runUntil(() -> grid.getAdapter().getCount() == 3, 10));
		// getView with a null convertView builds the cell for position 1 fresh, so its name is
		// read without relying on the grid's layout.
		assertEquals("肠胃用药", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_name)).getText().toString());
		Host.tapItem(grid, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(QuickBuyDrugSearchResultActivity.class.getName(), next.getComponent().getClassName());
		// categoryId is an int extra; a default of 0 would show it was missing.
		assertEquals(2, next.getIntExtra("categoryId", 0));
		assertEquals("肠胃用药", next.getStringExtra("sortName"));
		assertEquals("症状", next.getStringExtra("setTypeName"));
	}
}
