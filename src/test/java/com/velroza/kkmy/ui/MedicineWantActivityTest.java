/*
 * Each test signs in, posts wanted-drug requests straight to the server through SignedInApi, then
 * builds MedicineWantActivity with Robolectric and polls its ListView, because the rows arrive
 * from an asynchronous server call. The first test checks one row's name and time stamp and that
 * its delete button empties the list. The second posts 22 requests and checks paging: the first
 * load shows 20 and a load-more adds the last 2.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The drugs the user wants: one added from a search that found nothing is listed with its date, and can be deleted. */
public class MedicineWantActivityTest extends ServerTest {

	@Test
	public void wantedDrugIsListedAndDeleted() throws Exception {
		Host.signIn("13800000035");
		// as a search that found nothing adds it (ComprehensiveSearchResultActivityTest)
		SignedInApi.post("/user/insertUserFindDrug.do", "nrName", "阿莫西林");

		MedicineWantActivity a = Robolectric.buildActivity(MedicineWantActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.medicine_want_lv);
		// The adapter count includes header and footer views, so both are subtracted to leave only
		// the data rows.
		int headers = list.getHeaderViewsCount();
		// Host.runUntil keeps polling until exactly one data row is shown or its limit of 10 runs
		// out.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 1, 10));
		// The first data row sits just after the headers, so the header count is its position.
		View row = Host.row(list, headers);
		assertEquals("阿莫西林", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// when it was asked for, as a date
		assertTrue(((TextView) row.findViewById(R.id.tv_desc)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		Host.tap(row.findViewById(R.id.btn_delete));
		// The empty panel appearing marks the end of the delete round trip, so the count is only
		// checked after it.
		assertTrue(Host.runUntil(() -> a.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE, 10));
		assertEquals(0, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
	}

	@Test
	public void loadMoreShowsTheNextPage() throws Exception {
		Host.signIn("13800000036");
		for (int i = 1; i <= 22; i++) {
			SignedInApi.post("/user/insertUserFindDrug.do", "nrName", "药" + i);
		}
		MedicineWantActivity a = Robolectric.buildActivity(MedicineWantActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.medicine_want_lv);
		// count reads the wrapped adapter, so headers and footers are left out. Of the 22 posted
		// requests, the first page must show exactly 20.
		assertTrue(Host.runUntil(() -> MerchantEvaluateActivityTest.count(list) == 20, 10));
		// Calling onLoadMore directly stands in for scrolling to the list's end.
		a.onLoadMore();
		assertTrue(Host.runUntil(() -> MerchantEvaluateActivityTest.count(list) == 22, 10));
	}
}
