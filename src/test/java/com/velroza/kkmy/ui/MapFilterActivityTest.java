/*
 * Tests MapFilterActivity, which fills two grids, send types and distances, from the server and
 * returns the picks as a list of FilterPosition in the "sorts" extra. The same list can be passed
 * back in to reopen the screen with those picks shown, so each step feeds the previous result into
 * open. Each grid holds at most one pick. Tapping another cell moves it, and tapping the chosen
 * cell again or pressing clear removes it. A removed pick comes back with child position -1.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.FilterPosition;

/** The map's shop filter: the server's send types and distances; the picks go back as codes, a second tap or "clear" takes a pick off. */
public class MapFilterActivityTest extends ServerTest {

	/**
	 * Builds a fresh cell view from the adapter for position i instead of reading a laid-out
	 * child, so it also works for cells that are off screen.
	 */
	static String name(GridView g, int i) {
		return ((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.tv_name)).getText().toString();
	}

	/** The colour cell I of the grid draws, as a person sees it on the laid-out screen. */
	static int cell(GridView g, int i) {
		// Unlike name, this reads the laid-out row through Host.row and takes its background's
		// current drawable, so a state-list background yields the colour of its present state. The
		// cast fails if that drawable is not a plain ColorDrawable.
		return ((ColorDrawable) Host.row(g, i).findViewById(R.id.tv_name).getBackground().getCurrent()).getColor();
	}

	/** Opens the filter with the picks the caller holds (null for none), waits for the server's choices. */
	static MapFilterActivity open(ArrayList<FilterPosition> sorts) throws Exception {
		// open(null) puts a null extra, which the first test shows the screen accepts as no picks.
		Intent i = new Intent().putExtra("sorts", sorts);
		MapFilterActivity a = Robolectric.buildActivity(MapFilterActivity.class, i).setup().get();
		GridView type = (GridView) a.findViewById(R.id.typeGv);
		// Only the type grid is polled; the distances are read right after, on the assumption that
		// they arrive with the same load.
		assertTrue(Host.runUntil(() -> type.getAdapter().getCount() > 0, 10));
		return a;
	}

	@Test
	public void picksGoBackAsCodes() throws Exception {
		MapFilterActivity a = open(null);
		GridView type = (GridView) a.findViewById(R.id.typeGv), distance = (GridView) a.findViewById(R.id.distanceGv);
		assertEquals("送药上门", name(type, 1));
		assertEquals("3千米", name(distance, 2));
		Host.tapItem(type, 1);
		Host.tapItem(distance, 2);
		// Tapping distance 3 after distance 2 moves the single pick on from 3千米, and the result
		// encodes the new pick as DISTANCE_5000.
		Host.tapItem(distance, 3);
		// the chosen cells show the selected colour once the grids are laid out again, the others not
		int blue = a.getResources().getColor(R.color.qian_blue), white = a.getResources().getColor(R.color.white);
		assertEquals(blue, cell(type, 1));
		assertEquals(white, cell(type, 0));
		assertEquals(blue, cell(distance, 3));
		assertEquals(white, cell(distance, 2));
		Host.tap(a.findViewById(R.id.confirm_btn));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		ArrayList<FilterPosition> sorts = shadowOf(a).getResultIntent().getParcelableArrayListExtra("sorts");
		// The result list holds the send type first, then the distance.
		assertEquals("SENDTYPE_SEND", sorts.get(0).getCode());
		assertEquals("DISTANCE_5000", sorts.get(1).getCode());

		// opened again with those picks, they show selected; tapping the send type again takes it off
		MapFilterActivity again = open(sorts);
		GridView type2 = (GridView) again.findViewById(R.id.typeGv);
		// A selection of 1 shows that the passed-in pick was restored into the adapter.
		assertEquals(1, ((com.velroza.kkmy.ui.adapter.MapFilterGridAdapter) type2.getAdapter()).getSelection());
		Host.tapItem(type2, 1);
		Host.tap(again.findViewById(R.id.confirm_btn));
		ArrayList<FilterPosition> after = shadowOf(again).getResultIntent().getParcelableArrayListExtra("sorts");
		// Child position -1 marks the type grid as having no pick, while the distance pick is
		// kept.
		assertEquals(-1, after.get(0).getChildPosition());
		assertEquals("DISTANCE_5000", after.get(1).getCode());

		MapFilterActivity cleared = open(after);
		Host.tap(cleared.findViewById(R.id.clear_btn));
		Host.tap(cleared.findViewById(R.id.confirm_btn));
		ArrayList<FilterPosition> none = shadowOf(cleared).getResultIntent().getParcelableArrayListExtra("sorts");
		assertEquals(-1, none.get(0).getChildPosition());
		assertEquals(-1, none.get(1).getChildPosition());
	}
}
