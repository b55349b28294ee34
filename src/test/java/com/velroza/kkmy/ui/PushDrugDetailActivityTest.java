/*
 * Opens pushed activity 1's drug list and waits for its two rows. A tap on the second row opens
 * drug 1005. The grid switch then hides the list. The first drug cell checked in the grid must
 * start below the title bar, and tapping it opens drug 1001.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** A pushed activity's drugs: listed from the server, a row opens the drug, and the grid switch shows the grid. */
public class PushDrugDetailActivityTest extends ServerTest {

	@Test
	public void activityDrugsOpenTheirDetail() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDrugDetailActivity.class).putExtra("activityId", 1);
		PushDrugDetailActivity a = Robolectric.buildActivity(PushDrugDetailActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_search_result);
		// The rows and the list's visibility are polled together, so the check passes only once
		// the list itself is showing.
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == 2 && list.getVisibility() == View.VISIBLE, 10));
		assertEquals("复方氨酚烷胺片", ((TextView) CommonSteps.row(list, 0).findViewById(R.id.box_drug_name)).getText().toString());
		// The header count plus 1 is the second data row, and its drugId goes out as the String
		// "1005".
		Host.tapItem(list, list.getHeaderViewsCount() + 1);
		Intent drug = shadowOf(a).getNextStartedActivity();
		assertEquals(MedicineDetailScrollActivity.class.getName(), drug.getComponent().getClassName());
		assertEquals("1005", drug.getStringExtra("drugId"));

		Host.tap(a.findViewById(R.id.tv_change_grid));
		GridView grid = (GridView) a.findViewById(R.id.gv_search_result);
		// After the switch, the list is GONE and the grid is used from here on.
		assertEquals(View.GONE, list.getVisibility());
		// the grid's first drug sits below the title bar that lies over the grid, and opens the drug
		Host.picture(a, "push-drug-grid");
		assertTrue(grid.getChildAt(2).getTop() >= a.findViewById(R.id.nav_title).getHeight());
		// Position 2 is the cell whose top was checked above, and its tap starts the detail with
		// drugId "1001".
		Host.tapItem(grid, 2);
		assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra("drugId"));
	}
}
