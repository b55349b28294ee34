/*
 * search builds a fresh search screen each time, types the text and taps search, then returns the
 * intent that screen starts, or null if it starts none. The test clears the stored history, shows
 * that blank input starts nothing, then searches twice so the history holds two keywords with the
 * latest first. A new screen shows that history as chips, and tapping a chip or clear history is
 * checked against the started intent and the stored preference.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.SearchPreference;

/** Search: a keyword opens the comprehensive result screen and goes to the front of the history. */
public class SearchActivityTest extends ServerTest {

	private static Intent search(String text) {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		Host.type(a.findViewById(R.id.autocompletetextview), text);
		Host.tap(a.findViewById(R.id.btn_search));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void keywordOpensResultsAndIsRemembered() {
		new SearchPreference(RuntimeEnvironment.getApplication()).clearLastSearch();
		// Blank text starts nothing and, as the chip count below shows, is not stored either.
		assertNull(search("   "));
		search("维生素");
		// The spaces around the keyword are trimmed before it is sent and before it is stored.
		Intent next = search(" 感冒 ");
		assertEquals(ComprehensiveSearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("感冒", next.getStringExtra("keyword"));
		assertEquals(1, next.getIntExtra("searchType", 0));

		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ViewGroup chips = (ViewGroup) again.findViewById(R.id.layout);
		// Two chips, one for each real search; the blank search added none.
		assertEquals(2, chips.getChildCount());
		TextView first = (TextView) chips.getChildAt(0).findViewById(R.id.btn_city);
		assertEquals("感冒", first.getText().toString());
		Host.tap(first);
		assertEquals("感冒", shadowOf(again).getNextStartedActivity().getStringExtra("keyword"));

		Host.tap(again.findViewById(R.id.btn_clear_history));
		assertEquals(0, chips.getChildCount());
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_no_record).getVisibility());
		// Clearing also empties the stored history, not only the chips on screen.
		assertEquals("", new SearchPreference(RuntimeEnvironment.getApplication()).getLastSearch());
	}
}
