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

/** The drugs the user wants: one added from a search that found nothing is listed, and can be deleted. */
public class MedicineWantActivityTest extends ServerTest {

	@Test
	public void wantedDrugIsListedAndDeleted() throws Exception {
		Host.signIn("13800000035");
		ComprehensiveSearchResultActivity search = ComprehensiveSearchResultActivityTest.open("阿莫西林");
		View none = search.findViewById(R.id.ll_no_search_data);
		assertTrue(Host.runUntil(() -> none.getVisibility() == View.VISIBLE, 10));
		search.findViewById(R.id.btn_add_want_find).performClick();
		assertTrue(Host.runUntil(search::isFinishing, 10));

		MedicineWantActivity a = Robolectric.buildActivity(MedicineWantActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.medicine_want_lv);
		int headers = list.getHeaderViewsCount();
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 1, 10));
		View row = list.getAdapter().getView(headers, null, list);
		assertEquals("阿莫西林", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.btn_delete).performClick();
		assertTrue(Host.runUntil(() -> a.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE, 10));
		assertEquals(0, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
	}
}
