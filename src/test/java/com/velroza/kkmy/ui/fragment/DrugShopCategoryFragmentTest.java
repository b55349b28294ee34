/*
 * Tests a shop's category panel on two hosts. panel finds the fragment and waits for its groups,
 * child reads a row's text straight from the adapter, and shownChild opens a group the way a user
 * would and returns the row on screen. On the results screen, a pick hides the panel, filters the
 * list and marks the row, and "all" undoes both. On the shop page, a pick starts a new results
 * screen.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.ui.DrugShopSearchResultActivity;
import com.velroza.kkmy.ui.DrugShopSearchResultActivityTest;

/** A shop's category panel: the shop's own categories; a pick searches that category (on the shop page by a new result screen). */
public class DrugShopCategoryFragmentTest extends ServerTest {

	/**
	 * Returns the last category fragment of the activity once its list has at least one group. If
	 * no such fragment exists, f stays null and the view lookup fails.
	 */
	static DrugShopCategoryFragment panel(FragmentActivity a) throws Exception {
		DrugShopCategoryFragment f = null;
		for (Fragment x : a.getSupportFragmentManager().getFragments()) {
			if (x instanceof DrugShopCategoryFragment) {
				f = (DrugShopCategoryFragment) x;
			}
		}
		ExpandableListView elv = (ExpandableListView) f.getView().findViewById(R.id.elv_category);
		assertTrue(Host.runUntil(() -> elv.getExpandableListAdapter().getGroupCount() > 0, 10));
		return f;
	}

	/**
	 * Builds the child view fresh from the adapter without expanding the group, so it shows the
	 * row's data and selected state rather than what is on screen.
	 */
	static TextView child(DrugShopCategoryFragment f, int group, int child) {
		ExpandableListView elv = (ExpandableListView) f.getView().findViewById(R.id.elv_category);
		return (TextView) elv.getExpandableListAdapter().getChildView(group, child, false, null, elv).findViewById(R.id.tv_name);
	}

	/** Group GROUP of the panel opened as a person opens it (a tap, unless it is open); answers its row CHILD as shown. */
	static View shownChild(DrugShopCategoryFragment f, int group, int child) {
		ExpandableListView elv = (ExpandableListView) f.getView().findViewById(R.id.elv_category);
		// Tapping an open group would collapse it, so the group is tapped only while it is closed.
		if (!elv.isGroupExpanded(group)) {
			Host.tapItem(elv, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
		}
		// The flat position counts groups and open children above, so it is computed after the
		// expand. In this test, group 1's first child sits below group 0 and group 1 in the flat
		// list.
		return Host.row(elv, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	@Test
	public void pickInResultsFiltersTheListAndStaysMarked() throws Exception {
		DrugShopSearchResultActivity a = DrugShopSearchResultActivityTest.open(DrugShopSearchResultActivityTest.keyword("1", ""));
		Host.tap(a.findViewById(R.id.btn_category));
		DrugShopCategoryFragment f = panel(a);
		// Host.run(100) lets the panel's show or hide settle before isHidden is read.
		Host.run(100);
		assertFalse(f.isHidden());
		ExpandableListAdapter groups = ((ExpandableListView) f.getView().findViewById(R.id.elv_category)).getExpandableListAdapter();
		assertEquals(3, groups.getGroupCount());
		TextView diarrhoea = child(f, 1, 0);
		assertEquals("止泻药", diarrhoea.getText().toString());
		// Picking child (1, 0), the first drug category of group 1, hides the panel and narrows
		// the results to one drug, and the row stays selected.
		Host.tap(shownChild(f, 1, 0));
		Host.run(100);
		assertTrue(f.isHidden());
		assertTrue(Host.runUntil(() -> Arrays.asList("蒙脱石散").equals(DrugShopSearchResultActivityTest.names(a)), 10));
		assertTrue(child(f, 1, 0).isSelected());

		// "all" takes the category off again
		Host.tap(a.findViewById(R.id.btn_category));
		Host.run(100);
		// The all-drugs entry restores the four unfiltered results and clears the mark on the
		// earlier pick.
		Host.tap(f.getView().findViewById(R.id.tv_all_drug));
		assertTrue(Host.runUntil(() -> DrugShopSearchResultActivityTest.names(a).size() == 4, 10));
		assertFalse(child(f, 1, 0).isSelected());
	}

	@Test
	public void pickOnTheShopPageOpensTheCategorysResults() throws Exception {
		// Shop 1's page. Group 2, child 0 leads to a results screen with categoryId "31" as a
		// string and from set to SEARCH_CATEGORY as an int.
		DrugShopInfoActivity a = Robolectric.buildActivity(DrugShopInfoActivity.class,
				new Intent().putExtra("merchantId", "1")).setup().get();
		Host.tap(a.findViewById(R.id.btn_category));
		DrugShopCategoryFragment f = panel(a);
		Host.tap(shownChild(f, 2, 0));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopSearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("31", next.getStringExtra("categoryId"));
		assertEquals(DrugShopSearchResultActivity.SEARCH_CATEGORY, next.getIntExtra("from", 0));
	}
}
