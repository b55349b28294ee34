/*
 * Opens my pharmacists twice. Before any follow, the screen must show its empty view. After the
 * user follows staff member 1, it must list exactly one pharmacist, with the pharmacist's name and
 * shop, and hide the empty view.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** My pharmacists: the followed ones with their shop; none followed shows the empty view. */
public class MyPharmacistActivityTest extends ServerTest {

	/**
	 * Adapter count less header and footer views, the number of pharmacists shown.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsTheFollowedPharmacists() throws Exception {
		Host.signIn("13800000723");
		// This screen is built before any follow, so its empty view must become visible once the
		// empty list loads.
		MyPharmacistActivity none = Robolectric.buildActivity(MyPharmacistActivity.class).setup().get();
		assertTrue(Host.runUntil(() -> none.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE, 10));

		// The follow is made on the server, then a new screen is built, because the first screen
		// does not reload.
		SignedInApi.post("/merchantStaff/follow.do", "merchantStaffId", "1", "type", 0);
		MyPharmacistActivity mine = Robolectric.buildActivity(MyPharmacistActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.activity_mypharmacist_listview);
		assertTrue(Host.runUntil(() -> rows(list) == 1, 10));
		// The row is made straight from the adapter with no recycled view, so it does not depend
		// on the list having laid out its children.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("王药师", ((TextView) row.findViewById(R.id.name_text)).getText().toString());
		assertEquals("康民大药房(东城店)", ((TextView) row.findViewById(R.id.pharmacy_name)).getText().toString());
		assertEquals(View.GONE, mine.findViewById(R.id.empty_ll).getVisibility());
	}
}
