/*
 * Opens CommonDrugsResultActivity for advertisement 1 and checks the order of its four drug names
 * after each sort tap. The first price tap gives one order and the second gives its exact reverse.
 * The all tab restores the server's order, read through the comprehensive search test's names().
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The common drugs of an advertisement, in the server's order or by price both ways. */
public class CommonDrugsResultActivityTest extends ServerTest {

	@Test
	public void commonDrugsSortByPrice() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonDrugsResultActivity.class);
		intent.putExtra("advertisementId", 1);
		CommonDrugsResultActivity a = Robolectric.buildActivity(CommonDrugsResultActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_search_result);
		String all = "复方氨酚烷胺片 感冒清热颗粒 布洛芬缓释胶囊 维生素C片";
		assertTrue(Host.runUntil(() -> all.equals(ComprehensiveSearchResultActivityTest.names(list)), 10));

		// Each tap on the price sort flips the order, so the sequence of taps decides which of the
		// two orders must show.
		Host.tap(a.findViewById(R.id.ll_sort_price));
		String down = "布洛芬缓释胶囊 感冒清热颗粒 复方氨酚烷胺片 维生素C片";
		assertTrue(Host.runUntil(() -> down.equals(ComprehensiveSearchResultActivityTest.names(list)), 10));
		Host.tap(a.findViewById(R.id.ll_sort_price));
		String up = "维生素C片 复方氨酚烷胺片 感冒清热颗粒 布洛芬缓释胶囊";
		assertTrue(Host.runUntil(() -> up.equals(ComprehensiveSearchResultActivityTest.names(list)), 10));
		Host.tap(a.findViewById(R.id.ll_sort_all));
		assertTrue(Host.runUntil(() -> all.equals(ComprehensiveSearchResultActivityTest.names(list)), 10));
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
