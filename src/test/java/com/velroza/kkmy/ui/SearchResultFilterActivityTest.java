/*
 * Starts a brand search, taps the filter button and takes the intent the screen started for a
 * result. The filter screen is built from that intent, a choice is made in it, and its result is
 * fed back to the search screen with receiveResult, as Android would deliver it. The narrowed list
 * shows that the choice took effect.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The filter screen SearchResultActivity opens: the server's filter groups; a choice comes back and narrows the results. */
public class SearchResultFilterActivityTest extends ServerTest {

	@Test
	public void filterScreenChoiceNarrowsTheResults() throws Exception {
		SearchResultActivity a = SearchResultActivityTest.open("安和药业", SearchResultActivity.SEARCH_TYPE_BRAND);
		assertEquals("蒙脱石散 维生素C片 多维元素片", SearchResultActivityTest.shown(a, "蒙脱石散 维生素C片 多维元素片"));
		Host.tap(a.findViewById(R.id.tv_filter));
		// getNextStartedActivityForResult keeps the request code with the intent, which
		// receiveResult needs to match the answer to the request.
		Intent toFilter = shadowOf(a).getNextStartedActivityForResult().intent;

		SearchResultFilterActivity f = Robolectric.buildActivity(SearchResultFilterActivity.class, toFilter).setup().get();
		ExpandableListView groups = (ExpandableListView) f.findViewById(R.id.elv_filter_condition);
		// groups 品牌, 类型 and 医保; the last has one choice, 医保
		assertTrue(Host.runUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 3, 10));
		// The child's packed position becomes a flat list position, which counts the group rows
		// and any expanded children before it.
		int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
		Host.tapItem(groups, flat);
		// The row's grid is read from its on-screen view, so the first visible position is taken
		// off the flat position.
		View row = groups.getChildAt(flat - groups.getFirstVisiblePosition());
		Host.tapItem((GridView) row.findViewById(R.id.gv_search_result_filter), 0);
		Host.tap(f.findViewById(R.id.btn_ok));
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());

		// The same intent that started the filter screen is passed back so the answer is matched
		// to its request.
		shadowOf(a).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(f).getResultIntent());
		assertEquals("蒙脱石散", SearchResultActivityTest.shown(a, "蒙脱石散"));
	}
}
