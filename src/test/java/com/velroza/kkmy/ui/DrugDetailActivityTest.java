/*
 * Opens DrugDetailActivity through the shared open helper and checks what the server returns for
 * the drug. The checks cover the name, the maker, is_otc shown, is_yibao hidden and four
 * introduction rows. When signed in, the add button shows a dialog that lists the user's chests.
 * Confirming closes it, and opening it again marks the drug as already present. The picture pager
 * opens a preview dialog at the full picture size. A guest's tap starts QuickLoginActivity for a
 * result and shows no dialog.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** A drug's details from the server, and keeping it in the user's medicine chest. */
public class DrugDetailActivityTest extends ServerTest {

	/**
	 * Static and package-visible. The intent names DrugDetailActivity explicitly and carries the
	 * drug's id and name as string extras.
	 */
	static DrugDetailActivity open(String drugId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugDetailActivity.class);
		intent.putExtra("drugId", drugId);
		intent.putExtra("drugName", name);
		return Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheDrugAndKeepsItInTheDefaultChest() throws Exception {
		Host.signIn("13800000032");
		DrugDetailActivity a = open("1003", "布洛芬缓释胶囊");
		TextView name = (TextView) a.findViewById(R.id.medicine_name_tv);
		// The name view stays empty until the server answers, so the wait is on a non-empty name
		// before the other fields are read.
		assertTrue(Host.runUntil(() -> name.getText().length() > 0, 10));
		assertEquals("布洛芬缓释胶囊", name.getText().toString());
		assertEquals("康源制药", ((TextView) a.findViewById(R.id.medicine_addr_tv)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.is_otc).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.is_yibao).getVisibility());
		assertEquals(4, ((ListView) a.findViewById(R.id.introduct_lv)).getAdapter().getCount());

		Host.tap(a.findViewById(R.id.add_box_bt));
		// The add button's dialog is fetched as Robolectric's latest dialog, and its list view is
		// kept for the check after reopening.
		Dialog collect = ShadowDialog.getLatestDialog();
		ListView kits = (ListView) collect.findViewById(R.id.medicalkit_lv);
		// the user's chests, then the row that makes a new one
		assertTrue(Host.runUntil(() -> kits.getAdapter().getCount() == 2, 10));
		Host.tap(collect.findViewById(R.id.confirm_btn));
		assertTrue(Host.runUntil(() -> !collect.isShowing(), 10));

		// Opened again, the chest says the drug is in it already.
		Host.tap(a.findViewById(R.id.add_box_bt));
		// Polls the list view found in the first dialog and rebuilds row 0 through the adapter
		// each time, so the warning view is read from fresh data.
		assertTrue(Host.runUntil(() -> kits.getVisibility() == View.VISIBLE && kits.getAdapter().getView(0, null, kits)
				.findViewById(R.id.medicinekit_warn_tv).getVisibility() == View.VISIBLE, 10));
	}

	@Test
	public void aTapOnThePictureShowsItWhole() throws Exception {
		DrugDetailActivity a = open("1003", "布洛芬缓释胶囊");
		// The pager's first child is itself a group whose children are the picture pages; these
		// appear only after the drug has loaded.
		android.view.ViewGroup pages = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.circulateVp)).getChildAt(0);
		assertTrue(Host.runUntil(() -> pages.getChildCount() > 0, 10));
		Host.tap(pages.getChildAt(0));
		// Runs pending work briefly so the preview dialog created by the tap is showing before it
		// is fetched.
		Host.run(100);
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		ImageView picture = (ImageView) ((android.view.ViewGroup) preview.findViewById(R.id.previewVp)).getChildAt(0);
		// the stand-in's picture (120 px square), not the failure picture
		assertTrue(Host.runUntil(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120, 10));
	}

	@Test
	public void guestIsAskedToSignInFirst() throws Exception {
		// No signIn comes before this, so the add button treats the user as a guest.
		DrugDetailActivity a = open("1004", "蒙脱石散");
		Host.tap(a.findViewById(R.id.add_box_bt));
		assertEquals(QuickLoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Passes if no dialog was ever shown or if the latest one is closed.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}
}
