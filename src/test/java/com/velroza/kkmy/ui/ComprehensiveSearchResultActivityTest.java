/*
 * Opens ComprehensiveSearchResultActivity with a keyword and search type 1 and checks the results
 * against the server's catalogue. names() turns the drug list into one space-separated string,
 * which other tests reuse. The filter test adds SearchResultDrugsFilterFragment itself, narrows
 * the drugs by a brand and a drug type, then picks a category in the category pane.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.ArugSortBean.Body.Result.DataList;
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.ui.fragment.AllCategoryFilterFragment;
import com.velroza.kkmy.ui.fragment.SearchResultDrugsFilterFragment;

/** The comprehensive search result: a drug tab and a shop tab for one keyword, from the server's catalogue. */
public class ComprehensiveSearchResultActivityTest extends ServerTest {

	static ComprehensiveSearchResultActivity open(String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComprehensiveSearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("searchType", 1);
		return Robolectric.buildActivity(ComprehensiveSearchResultActivity.class, intent).setup().get();
	}

	/** The drug names the list shows (its rows less the header and the load-more footer). */
	public static String names(ListView list) {
		ListAdapter a = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		// Only items between the header and footer views are read, and each is cast to DrugInfo;
		// with no data rows the result is "".
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			sb.append(((DrugInfo) a.getItem(i)).getNrName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void keywordShowsMatchingDrugsAndShops() throws Exception {
		ComprehensiveSearchResultActivity a = open("感冒");
		assertEquals("感冒", ((TextView) a.findViewById(R.id.tv_search_key)).getText().toString());
		ListView drugs = (ListView) a.findViewById(R.id.lv_search_result);
		// The check waits for the list to be visible and non-empty, so the names are not read
		// while it is still loading.
		assertTrue(Host.runUntil(() -> drugs.getVisibility() == View.VISIBLE && !names(drugs).isEmpty(), 10));
		assertEquals("复方氨酚烷胺片 感冒清热颗粒", names(drugs));

		// The indicator's first child holds the tabs, and tapping child 1 must move the pager to
		// page 1, the shop list.
		Host.tap(((ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1));
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		ListView shops = (ListView) a.findViewById(R.id.lv_drug_shop);
		assertTrue(Host.runUntil(() -> shops.getVisibility() == View.VISIBLE
				&& shops.getAdapter().getCount() > shops.getHeaderViewsCount() + shops.getFooterViewsCount(), 10));
	}

	@Test
	public void unknownDrugOffersToAddItToTheWantedList() throws Exception {
		Host.signIn("13800000031");
		ComprehensiveSearchResultActivity a = open("青霉素");
		View wanted = a.findViewById(R.id.ll_no_search_data);
		// The wanted-list panel must appear once the search finds nothing for the keyword.
		assertTrue(Host.runUntil(() -> wanted.getVisibility() == View.VISIBLE, 10));
		assertEquals("青霉素", ((TextView) a.findViewById(R.id.tv_drugs_name)).getText().toString());
		Host.tap(a.findViewById(R.id.btn_add_want_find));
		// Adding to the wanted list must close the screen; the wait leaves time for the server
		// call.
		assertTrue(Host.runUntil(a::isFinishing, 10));
	}

	@Test
	public void filterPaneNarrowsTheDrugsByBrandTypeAndCategory() throws Exception {
		ComprehensiveSearchResultActivity a = open("片");
		ListView drugs = (ListView) a.findViewById(R.id.lv_search_result);
		assertTrue(Host.runUntil(() -> names(drugs).split(" ").length == 3, 10));
		SearchResultDrugsFilterFragment pane = SearchResultDrugsFilterFragment.newInstance();
		// commitNow makes the pane's view exist before the grids are looked up.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pane).commitNow();
		GridView brands = (GridView) pane.getView().findViewById(R.id.gv_brand);
		GridView types = (GridView) pane.getView().findViewById(R.id.gv_drugType);
		// Each grid must hold two options before index 1, the second brand and type, is tapped.
		assertTrue(Host.runUntil(() -> brands.getAdapter().getCount() == 2 && types.getAdapter().getCount() == 2, 10));

		Host.tapItem(brands, 1);
		Host.tapItem(types, 1);
		Host.tap(pane.getView().findViewById(R.id.btn_ok));
		assertTrue(Host.runUntil(() -> "多维元素片".equals(names(drugs)), 10));
		// OK applies the filter and also hides the pane, which is why the pane is shown again
		// below.
		assertTrue(pane.isHidden());

		// The category page: choosing 感冒药 reloads the brands for it, and OK searches in it.
		a.getSupportFragmentManager().beginTransaction().show(pane).commitNow();
		// Clear drops the earlier brand and type before a category is chosen.
		Host.tap(pane.getView().findViewById(R.id.btn_clear));
		Host.tap(pane.getView().findViewById(R.id.ll_all_category));
		Host.run(100);
		// The category pane is found by type among the manager's fragments; if none is present,
		// categories stays null and the next check throws.
		AllCategoryFilterFragment categories = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof AllCategoryFilterFragment) {
				categories = (AllCategoryFilterFragment) f;
			}
		}
		assertTrue(pane.isHidden() && categories.isVisible());
		ExpandableListView tree = (ExpandableListView) categories.getView().findViewById(R.id.elv_category);
		// The group is found by name, not position; if it were missing, cold would stay -1.
		int cold = -1;
		for (int g = 0; g < tree.getExpandableListAdapter().getGroupCount(); g++) {
			if ("感冒发热".equals(((DataList) tree.getExpandableListAdapter().getGroup(g)).getName())) {
				cold = g;
			}
		}
		CategoryActivityTest.tapChild(tree, cold, 0);
		// the category pane has no way back of its own: the screen's call
		a.showCategoryView(false);
		// A single brand option shows the pane has reloaded for the chosen category before OK is
		// pressed.
		assertTrue(Host.runUntil(() -> brands.getAdapter().getCount() == 1, 10));
		assertEquals("感冒药", ((TextView) pane.getView().findViewById(R.id.tv_category_select)).getText().toString());
		Host.tap(pane.getView().findViewById(R.id.btn_ok));
		assertTrue(Host.runUntil(() -> "复方氨酚烷胺片".equals(names(drugs)), 10));
	}
}
