/*
 * Tests MedicineDetailScrollActivity for a drug with no comments. It waits for the name, checks
 * the price-range text and waits for two selling shops. It then switches to the instructions and
 * comments sections. The comments section must show its empty state, and tapping the write area
 * must open a CommentMedicineDialog.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.widget.CommentMedicineDialog;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.ServerTest;

/** A drug's page: its details, the shops that sell it, its comments and its instructions, each a tab. */
public class MedicineDetailScrollActivityTest extends ServerTest {

	/**
	 * Builds the activity from the two extras drugId and drugName, the same ones
	 * MedicineDetailActivity is given.
	 */
	static MedicineDetailScrollActivity open(String drugId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineDetailScrollActivity.class);
		intent.putExtra("drugId", drugId);
		intent.putExtra("drugName", name);
		return Robolectric.buildActivity(MedicineDetailScrollActivity.class, intent).setup().get();
	}

	/**
	 * The same data-row count as in MedicineDetailActivityTest, kept local to this test.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void detailShopsCommentsAndInstructions() throws Exception {
		MedicineDetailScrollActivity a = open("1001", "复方氨酚烷胺片");
		TextView name = (TextView) a.findViewById(R.id.medicine_name_tv);
		assertTrue(Host.runUntil(() -> name.getText().toString().startsWith("复方氨酚烷胺片"), 10));
		// the price formatter is the app's shared one, whose fraction digits a screen may have set
		assertEquals(FormatNumberUtil.getInstance(1).format(12) + "-" + FormatNumberUtil.getInstance(0).format(15), ((TextView) a.findViewById(R.id.medicine_price_tv)).getText().toString());
		ListView shops = (ListView) a.findViewById(R.id.list_shop);
		assertTrue(Host.runUntil(() -> rows(shops) == 2, 10));

		Host.tap(a.findViewById(R.id.tv_instruction_book));
		ListView instructions = (ListView) a.findViewById(R.id.introduct_lv);
		assertTrue(Host.runUntil(() -> rows(instructions) == 4, 10));

		Host.tap(a.findViewById(R.id.tv_medicine_evaluate));
		View empty = a.findViewById(R.id.empty_ll);
		// The empty view is polled instead of the list, because this test expects drug 1001 to
		// have no comments.
		assertTrue(Host.runUntil(() -> empty.getVisibility() == View.VISIBLE, 10));
		assertEquals(a.getString(R.string.commemt_empty_string), ((TextView) empty.findViewById(R.id.tv_line_1)).getText().toString());
		Host.tap(a.findViewById(R.id.comment_ll));
		// Checks both the dialog's type and that it is showing, so a dialog opened earlier and
		// already closed cannot pass.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CommentMedicineDialog && ShadowDialog.getLatestDialog().isShowing());
	}
}
