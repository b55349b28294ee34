/*
 * open starts the result screen for a keyword and a search type. shown waits until the result list
 * holds exactly the expected names, then returns what the list holds, so a mismatch fails showing
 * the actual names. The category test sorts through the smart-sort popup and opens a drug from the
 * list. The filter test adds the brand and category pane itself, narrows by brand, then clears
 * that and picks a category in the nested all-category pane, and checks that both the pane and the
 * screen's labels follow the choice.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.fragment.AllCategoryFilterByCategoryFragment;
import com.velroza.kkmy.ui.fragment.DrugsFilterByCategoryFragment;

/** The search result screen: a category, brand or keyword search, its sort menu and its filter panes. */
public class SearchResultActivityTest extends ServerTest {

	/**
	 * The keyword is a category ID for category searches and the search text for keyword or brand
	 * searches, as the tests here use it.
	 */
	static SearchResultActivity open(String keyword, int searchType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("searchType", searchType);
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	static String shown(SearchResultActivity a, String names) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.lv_search_result);
		// The wait's result is ignored: the names returned go into an assertEquals, which shows
		// what the list held when the wait ran out.
		Host.runUntil(() -> names.equals(ComprehensiveSearchResultActivityTest.names(list)) && list.getVisibility() == View.VISIBLE, 10);
		return ComprehensiveSearchResultActivityTest.names(list);
	}


	@Test
	public void categorySearchListsItsDrugsAndSortsByPrice() throws Exception {
		// Category 31 holds the two vitamin drugs.
		SearchResultActivity a = open("31", SearchResultActivity.SEARCH_TYPE_CATEGORY);
		assertEquals("维生素C片 多维元素片", shown(a, "维生素C片 多维元素片"));
		QuickBuyDrugSearchResultActivityTest.openPopup(a.findViewById(R.id.ll_smart_sort), R.id.lv_select_more);
		// Option 2 of the sort popup sorts by price from high to low, as the label check below
		// confirms.
		QuickBuyDrugSearchResultActivityTest.tapInPopup(R.id.lv_select_more, 2);
		assertEquals("价格从高到低", ((TextView) a.findViewById(R.id.tv_smart_sort)).getText().toString());
		assertEquals("多维元素片 维生素C片", shown(a, "多维元素片 维生素C片"));

		ListView list = (ListView) a.findViewById(R.id.lv_search_result);
		// After the sort, item 1 is 多维元素片, which is drug 1006.
		Host.tapItem(list, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MedicineDetailScrollActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1006", detail.getStringExtra("drugId"));
	}

	@Test
	public void filterPanesNarrowByBrandAndCategory() throws Exception {
		SearchResultActivity a = open("片", SearchResultActivity.SEARCH_TYPE_KEYWORD);
		shown(a, "复方氨酚烷胺片 维生素C片 多维元素片");
		// The pane is added by hand over the screen's content view; commitNow makes its view exist
		// before the grid is read from it.
		DrugsFilterByCategoryFragment pane = new DrugsFilterByCategoryFragment();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pane).commitNow();
		GridView brands = (GridView) pane.getView().findViewById(R.id.gv_brand);
		// The keyword results come from two brands, and brand 0 narrows them to a single drug.
		assertTrue(Host.runUntil(() -> brands.getAdapter().getCount() == 2, 10));
		Host.tapItem(brands, 0);
		Host.tap(pane.getView().findViewById(R.id.btn_ok));
		assertEquals("复方氨酚烷胺片", shown(a, "复方氨酚烷胺片"));
		// OK applies the filter and also hides the pane.
		assertTrue(pane.isHidden());

		// The pane is shown again because OK hid it.
		a.getSupportFragmentManager().beginTransaction().show(pane).commitNow();
		Host.tap(pane.getView().findViewById(R.id.btn_clear));
		Host.tap(pane.getView().findViewById(R.id.ll_all_category));
		// Gives the swap to the category pane time to finish before the fragment list is searched.
		Host.run(100);
		AllCategoryFilterByCategoryFragment categories = null;
		for (Fragment fragment : a.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof AllCategoryFilterByCategoryFragment) {
				categories = (AllCategoryFilterByCategoryFragment) fragment;
			}
		}
		assertTrue(pane.isHidden() && categories.isVisible());
		ExpandableListView tree = (ExpandableListView) categories.getView().findViewById(R.id.elv_category);
		// The last group of the category tree is taken as the vitamin category.
		int vitamins = tree.getExpandableListAdapter().getGroupCount() - 1;
		CategoryActivityTest.tapChild(tree, vitamins, 0);
		// the category pane has no way back of its own: the screen's call
		a.showCategoryPanel(false);
		// Choosing a category reloads the brand grid, which drops to a single brand.
		assertTrue(Host.runUntil(() -> brands.getAdapter().getCount() == 1, 10));
		assertEquals("维生素", ((TextView) pane.getView().findViewById(R.id.tv_category_select)).getText().toString());
		Host.tap(pane.getView().findViewById(R.id.btn_ok));
		assertEquals("维生素C片 多维元素片", shown(a, "维生素C片 多维元素片"));
		assertEquals("维生素", ((TextView) a.findViewById(R.id.tv_all_category)).getText().toString());
	}
}
