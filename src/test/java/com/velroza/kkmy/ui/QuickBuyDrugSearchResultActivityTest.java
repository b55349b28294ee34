/*
 * Opens quick-buy category 1 and waits for its three drugs. Choosing a symptom in the first pop-up
 * and submitting narrows the list to one drug, whose row opens its detail. Choosing a sub-category
 * in the second pop-up keeps the symptom and leaves no drug, so the empty view shows. openPopup,
 * tapInPopup and tapRow work the pop-ups the way a person does.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** One quick-buy category's drugs, narrowed by its symptom filter and its sub-category menu. */
public class QuickBuyDrugSearchResultActivityTest extends ServerTest {

	static String names(ListView list) {
		// Reuses ComprehensiveSearchResultActivityTest's names, so the expected strings are
		// written in its format: drug names joined by spaces.
		return ComprehensiveSearchResultActivityTest.names(list);
	}

	/** Taps the entry, as a person would again while nothing opens, until its pop-up holding list ID shows (once its data has come). */
	static void openPopup(View entry, int id) throws Exception {
		// The tap is inside the polled condition, so each poll taps again until a pop-up is
		// showing. The pop-up must also hold the given list id, so one left over from an earlier
		// step does not count.
		assertTrue(Host.runUntil(() -> {
			Host.tap(entry);
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() && p.getContentView().findViewById(id) != null;
		}, 10));
	}

	/** Taps row i of the grid or list inside the popup window just shown. */
	static void tapInPopup(int id, int i) throws Exception {
		// The short run lets the newly shown pop-up settle before it is read.
		Host.run(100);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tapRow((AbsListView) popup.getContentView().findViewById(id), i);
	}

	/** Taps row i of a list whose rows take their own taps, as a person does: the row, scrolled into sight. */
	public static void tapRow(AbsListView list, int i) {
		// The item click is followed by a tap on the row's own view, at child index i minus the
		// first visible position. For example, with i 3 and first visible 0, child 3 is tapped.
		Host.tapItem(list, i);
		Host.tap(list.getChildAt(i - list.getFirstVisiblePosition()));
	}

	@Test
	public void symptomAndSubCategoryNarrowTheDrugs() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickBuyDrugSearchResultActivity.class);
		intent.putExtra("categoryId", 1);
		intent.putExtra("setTypeName", "症状");
		intent.putExtra("sortName", "感冒发热");
		QuickBuyDrugSearchResultActivity a = Robolectric.buildActivity(QuickBuyDrugSearchResultActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_search_result);
		// The unfiltered category lists three drugs, in this order.
		assertTrue(Host.runUntil(() -> "复方氨酚烷胺片 感冒清热颗粒 布洛芬缓释胶囊".equals(names(list)), 10));

		// symptom 疼痛 (the fourth), then submit
		openPopup(a.findViewById(R.id.ll_select_more1), R.id.gv_select_more);
		tapInPopup(R.id.gv_select_more, 3);
		PopupWindow symptoms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Submit applies the chosen symptom, and the list must shrink to the one matching drug.
		Host.tap(symptoms.getContentView().findViewById(R.id.btn_submit));
		assertTrue(Host.runUntil(() -> "布洛芬缓释胶囊".equals(names(list)) && list.getVisibility() == View.VISIBLE, 10));
		// Position 0 is passed with no header offset.
		Host.tapItem(list, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(MedicineDetailScrollActivity.class.getName(), detail.getComponent().getClassName());

		// sub-category 感冒药 has no drug for 疼痛: the empty view shows
		openPopup(a.findViewById(R.id.ll_select_more2), R.id.lv_select_more);
		tapInPopup(R.id.lv_select_more, 1);
		// The chosen sub-category's name replaces the menu label.
		assertEquals("感冒药", ((TextView) a.findViewById(R.id.tv_select_more2)).getText().toString());
		// The symptom chosen before is still applied, so the combined filter matches nothing and
		// empty_layout shows.
		assertTrue(Host.runUntil(() -> a.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE, 10));
	}
}
