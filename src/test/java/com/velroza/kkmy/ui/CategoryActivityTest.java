/*
 * Opens CategoryActivity and waits for the server's tree to give three groups, then checks the
 * first group's name and its two children. Tapping the second child must start
 * SearchResultActivity with keyword "12" and the category search type.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.ArugSortBean.Body.Result.DataList;

/** All categories: the server's tree, and a second-level category opens its search result. */
public class CategoryActivityTest extends ServerTest {

	@Test
	public void subCategoryOpensItsSearch() throws Exception {
		CategoryActivity a = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		ExpandableListView tree = (ExpandableListView) a.findViewById(R.id.elv_category);
		ExpandableListAdapter adapter = tree.getExpandableListAdapter();
		assertTrue(Host.runUntil(() -> adapter.getGroupCount() == 3, 10));
		assertEquals("感冒发热", ((DataList) adapter.getGroup(0)).getName());
		assertEquals(2, adapter.getChildrenCount(0));
		tapChild(tree, 0, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("keyword"));
		assertEquals(SearchResultActivity.SEARCH_TYPE_CATEGORY, next.getIntExtra("searchType", 0));
	}

	/** Taps child C of group G as a person does: the group, to open it, then the child's row. */
	public static void tapChild(ExpandableListView tree, int g, int c) {
		// Children have flat positions only while their group is expanded, so a closed group is
		// opened first; tapping an open group would close it again.
		if (!tree.isGroupExpanded(g)) {
			Host.tapItem(tree, tree.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)));
		}
		// The packed child position is turned into the flat row index that tapRow expects.
		QuickBuyDrugSearchResultActivityTest.tapRow(tree, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)));
	}
}
