/*
 * Builds the scan result screen from two drugs parsed from a JSON literal and passed as a
 * parcelable list. It taps the second row and checks that the drug's detail screen is started with
 * that drug's ID.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.GetDrugByCodeBean.Body.Result.DataList;

/** The drugs a scanned code matched: a row opens the drug's 2.0 detail. */
public class ScanDrugListActivityTest extends ServerTest {

	@Test
	public void rowOpensTheDrug() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanDrugListActivity.class);
		// fastjson accepts the single-quoted, unquoted-key JSON used here; the result is copied
		// into an ArrayList because putParcelableArrayListExtra takes one.
		intent.putParcelableArrayListExtra("drugsList", new java.util.ArrayList<DataList>(JSON.parseArray(
				"[{ndId:'1004',ndName:'蒙脱石散',ndManufacturer:'安和药业'},{ndId:'1006',ndName:'多维元素片',ndManufacturer:'安和药业'}]",
				DataList.class)));
		ScanDrugListActivity a = Robolectric.buildActivity(ScanDrugListActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.upRefreshListView);
		// ListView numbers header views before data rows, so this is the second data row, the one
		// for drug 1006.
		int row = list.getHeaderViewsCount() + 1;
		QuickBuyDrugSearchResultActivityTest.tapRow(list, row);
		// getChildAt counts only the views on screen, so the first visible position is taken off
		// the adapter position.
		assertEquals("多维元素片", ((TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.drug_name_tv)).getText().toString());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RexiaoDrug.class.getName(), next.getComponent().getClassName());
		assertEquals("1006", next.getStringExtra("drugId"));
	}
}
