/*
 * Runs under Robolectric alone with no server, using two image paths that are never loaded. It
 * starts on the second page, confirms two deletes, and expects the screen to finish with RESULT_OK
 * and the deleted indices in deleteItems.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;

/** The inquiry's photo preview: pages with a count title; a confirmed delete removes the page and is handed back; deleting the last closes it. */
@RunWith(RobolectricTestRunner.class)
public class InquiryImagePreviewActivityTest {

	/**
	 * Each delete asks for confirmation. Running the looper once shows the dialog, and its
	 * negative-labelled button is the one that confirms.
	 */
	static void confirmDelete(Activity a) throws Exception {
		Host.tap(a.findViewById(R.id.btn_delete));
		Host.run(0);
		Dialog d = ShadowDialog.getLatestDialog();
		Host.tap(d.findViewById(R.id.custom_dialog_negative));
	}

	@Test
	public void deletedPhotosAreHandedBack() throws Exception {
		// Position 1 opens on the second image, so the title reads 2/2.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InquiryImagePreviewActivity.class).putExtra("position", 1)
				.putExtra("previewImages", new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
		InquiryImagePreviewActivity a = Robolectric.buildActivity(InquiryImagePreviewActivity.class, intent).setup().get();
		TextView title = (TextView) a.findViewById(R.id.title_tv);
		assertEquals("2/2", title.getText().toString());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_preview)).getCurrentItem());

		confirmDelete(a);
		// Deleting index 1 leaves one page, and the title is renumbered to 1/1.
		assertEquals("1/1", title.getText().toString());
		confirmDelete(a);
		// Deleting the last page closes the screen instead of leaving an empty pager.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The indices are returned in deletion order: first 1, then 0, the position each photo had
		// when it was removed.
		assertEquals(Arrays.asList(1, 0), shadowOf(a).getResultIntent().getSerializableExtra("deleteItems"));
	}
}
