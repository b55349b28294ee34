/*
 * Signs a user in and creates a kit named "爸爸" through the API. It then opens the add-to-kit
 * dialog for drug 1003 on a bare activity twice. The first time it ticks that kit and adds,
 * checked both by the toast and by the kit's drug list on the server. The second time it checks
 * that the kit is marked as holding the drug and that the add-member row starts AddMemberActivity.
 */
package com.velroza.kkmy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.AddMemberActivity;
import com.velroza.kkmy.ui.CommonSteps;

/** The add-to-kit dialog of a drug page: the drug goes into the kit ticked; a kit that holds it says so; a member can be added. */
public class AddToChestDialogTest extends ServerTest {

	/** The dialog as the drug page opens it, with its kits loaded. */
	private static AddToChestDialog open(Activity page) throws Exception {
		// The dialog is given the page and drug id 1003, the same id read back from the kit later.
		AddToChestDialog dialog = new AddToChestDialog(page, "1003");
		dialog.show();
		ListView kits = (ListView) dialog.findViewById(R.id.lv_medicalchest);
		// Waits for the kit list to reach two rows. The tests then expect the kit made in the test
		// at row 0.
		assertTrue(Host.runUntil(() -> kits.getAdapter().getCount() == 2, 10));
		return dialog;
	}

	@Test
	public void addsTheDrugToTheTickedKit() throws Exception {
		Host.signIn("13800000708");
		// The new kit's id is taken from the API result, so the drug list is read for exactly that
		// kit.
		String dad = CommonSteps.call("/familyMedicineChest/addMedicineChest.do", "name", "爸爸", "age", "60", "gender", "B").getJSONObject("result").getString("id");
		// A bare Activity is enough as the dialog's page, and its shadow records the screen the
		// dialog starts.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();

		AddToChestDialog dialog = open(page);
		View dadsKit = Host.row((ListView) dialog.findViewById(R.id.lv_medicalchest), 0);
		assertEquals("加入爸爸的药箱", ((TextView) dadsKit.findViewById(R.id.tv_chest_name)).getText().toString());
		Host.tap(dadsKit.findViewById(R.id.checkbox));
		Host.tap(dialog.findViewById(R.id.btn_add));
		assertTrue(Host.runUntil(() -> "已加入药箱".equals(ShadowToast.getTextOfLatestToast()), 10));
		// The kit's first drug must be 1003, which proves the add reached the server and not only
		// the toast.
		assertEquals("1003", CommonSteps.call("/familyMedicineChest/getDrugList.do", "medicineChestId", dad).getJSONArray("result").getJSONObject(0).getString("nrId"));

		// A fresh dialog loads the kits again, so the tv_has_add mark reflects the server's state
		// after the add.
		AddToChestDialog again = open(page);
		assertTrue(Host.row((ListView) again.findViewById(R.id.lv_medicalchest), 0).findViewById(R.id.tv_has_add).isShown());
		Host.tap(again.findViewById(R.id.linearlayout_addmedicalkit));
		assertEquals(AddMemberActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
