/*
 * Tests MedicineDetailActivity's FragmentTabHost. After the drug's name and one selling shop load,
 * the comments tab takes a guest's rated comment from a dialog. The comment then appears as a row
 * whose useful vote raises its count to one, and the instructions tab lists four rows. The order
 * of steps matters: the comment is posted before the tab is reloaded, and the vote is cast on the
 * row that the reload shows.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/**
 * The tabbed drug page: its details, then its tabs of shops, comments (MedicineCommentFragment:
 * a guest's comment, then a vote for it) and instructions (MedicineInstructionFragment).
 */
public class MedicineDetailActivityTest extends ServerTest {


	/**
	 * Counts data rows only: the adapter's count minus header and footer views, or 0 while no
	 * adapter is set. This lets it be polled before the list has loaded.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void detailAndItsTabs() throws Exception {
		// a guest votes under the device's id, as a phone has one
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicineDetailActivity.class);
		intent.putExtra("drugId", "1004");
		intent.putExtra("drugName", "蒙脱石散");
		MedicineDetailActivity a = Robolectric.buildActivity(MedicineDetailActivity.class, intent).setup().get();
		TextView name = (TextView) a.findViewById(R.id.medicine_name_tv);
		assertTrue(Host.runUntil(() -> name.getText().toString().startsWith("蒙脱石散"), 10));
		FragmentTabHost tabs = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
		ListView shops = (ListView) a.findViewById(R.id.list_shop);
		assertTrue(Host.runUntil(() -> rows(shops) == 1, 10));

		Host.tap(tabs.getTabWidget().getChildTabViewAt(1));
		Host.run(100);
		// The short runs let the tab's fragment, and then the comment dialog, appear before the
		// latest dialog is read.
		Host.tap(a.findViewById(R.id.comment_ll));
		Host.run(100);
		Dialog comment = ShadowDialog.getLatestDialog();
		((RatingBar) comment.findViewById(R.id.comment_point_rb)).setRating(4);
		Host.type(comment.findViewById(R.id.comment_et), "止泻效果不错，孩子也能吃。");
		Host.tap(comment.findViewById(R.id.confirm_btn));
		// Waiting for the dialog to close lets the submit finish before the tabs are switched.
		assertTrue(Host.runUntil(() -> !comment.isShowing(), 10));
		ListView comments = (ListView) a.findViewById(R.id.medicine_comment_lv);
		// Switching away and back makes the comments tab load again, so the new comment can show
		// up.
		Host.tap(tabs.getTabWidget().getChildTabViewAt(0));
		Host.tap(tabs.getTabWidget().getChildTabViewAt(1));
		assertTrue(Host.runUntil(() -> rows(comments) == 1, 10));
		Host.tapItem(comments, 0); // the row, scrolled into sight (a tap on it does nothing)
		View row = comments.getChildAt(0);
		assertEquals("止泻效果不错，孩子也能吃。", ((TextView) row.findViewById(R.id.comment_content_tv)).getText().toString());
		Host.tap(row.findViewById(R.id.useful_ll));
		// Reads the count from a fresh row view built at the first data position, just after the
		// headers, so the check sees the adapter's current data and not the row tapped above.
		assertTrue(Host.runUntil(() -> "(1)".equals(((TextView) comments.getAdapter().getView(comments.getHeaderViewsCount(),
				null, comments).findViewById(R.id.useful_count_tv)).getText().toString()), 10));

		Host.tap(tabs.getTabWidget().getChildTabViewAt(2));
		Host.run(100);
		ListView instructions = (ListView) a.findViewById(R.id.introduct_lv);
		assertEquals(4, rows(instructions));
	}
}
