/*
 * Sets up a signed-in user's kits through the API, then checks the family box screen. Other
 * members' boxes go in one list and the drugs of the user's own box in another. The tests open a
 * box, reach its edit screen from a swiped row, start a new box, and delete the last own drug
 * until the empty panel appears. ownBox reads the server each time it is called, so it always
 * reflects the current state.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The family medicine box: the members' boxes, the drugs kept in the user's own box, a box opened and deleted. */
public class FamilyMedicineBoxActivityTest extends ServerTest {

	/** The id of the user's own box (isDefault "1") in the kit list. */
	static String ownBox() throws Exception {
		JSONArray boxes = ((JSONObject) SignedInApi.post("/familyMedicineChest/getMedicineChestList.do", "drugId", "0")).getJSONArray("dataList");
		// The first box flagged as default is taken; having none fails the test with the whole
		// list shown.
		for (int i = 0; i < boxes.size(); i++) {
			if ("1".equals(boxes.getJSONObject(i).getString("isDefault"))) {
				return boxes.getJSONObject(i).getString("id");
			}
		}
		throw new AssertionError("no own box: " + boxes);
	}

	private static String row(ListView list, int position, int textId) {
		// A freshly inflated row from the adapter, read by position with no header offset.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	@Test
	public void showsMembersBoxesAndOwnDrugsAndOpensABox() throws Exception {
		Host.signIn("13800000701");
		// Puts a drug in the user's own box so the drug list has one row.
		SignedInApi.post("/familyMedicineChest/addMedicineToChest.do", "drugId", "1001", "medicineChests", ownBox());
		String dad = ((JSONObject) SignedInApi.post("/familyMedicineChest/addMedicineChest.do", "name", "爸爸", "age", "60", "gender", "B")).getString("id");

		FamilyMedicineBoxActivity box = Robolectric.buildActivity(FamilyMedicineBoxActivity.class).setup().get();
		ListView boxes = (ListView) box.findViewById(R.id.box_list);
		ListView drugs = (ListView) box.findViewById(R.id.drug_list);
		// Two boxes now exist, yet the box list must hold only one, because the own box is shown
		// through its drugs instead.
		assertTrue(Host.runUntil(() -> boxes.getAdapter().getCount() == 1 && drugs.getAdapter().getCount() == 1, 10));
		// The box was created as "爸爸" and must be listed with the kit suffix added.
		assertEquals("爸爸的药箱", row(boxes, 0, R.id.boxname_text));
		assertEquals("复方氨酚烷胺片", row(drugs, 0, R.id.box_drug_name));
		assertEquals(View.VISIBLE, drugs.getVisibility());

		// A plain tap opens the box's drug list, carrying its id and its displayed title.
		Host.tapItem(boxes, 0);
		Intent next = shadowOf(box).getNextStartedActivity();
		assertEquals(MyMedicalKitActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(dad, next.getStringExtra("medicineChestId"));
		assertEquals("爸爸的药箱", next.getStringExtra("title_name"));

		// a box row swiped open shows its edit button; a new box is made below the list
		View dadsRow = Host.row(boxes, 0);
		Host.swipeLeft(boxes, 0);
		Host.tap(dadsRow.findViewById(R.id.edit_tv));
		Intent edit = shadowOf(box).getNextStartedActivity();
		assertEquals(EditFamilyBoxActivity.class.getName(), edit.getComponent().getClassName());
		// The edit screen gets the bare name, not the suffixed title.
		assertEquals("爸爸", edit.getStringExtra("name"));
		Host.tap(box.findViewById(R.id.new_relative));
		assertEquals(NewMedicineKitActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletingTheLastOwnDrugShowsTheEmptyView() throws Exception {
		Host.signIn("13800000702");
		// A different user from the first test, so the own box starts with only this drug.
		SignedInApi.post("/familyMedicineChest/addMedicineToChest.do", "drugId", "1002", "medicineChests", ownBox());
		FamilyMedicineBoxActivity box = Robolectric.buildActivity(FamilyMedicineBoxActivity.class).setup().get();
		ListView drugs = (ListView) box.findViewById(R.id.drug_list);
		assertTrue(Host.runUntil(() -> drugs.getAdapter().getCount() == 1, 10));

		View row = Host.row(drugs, 0);
		Host.swipeLeft(drugs, 0);
		Host.tap(row.findViewById(R.id.delete_btn));
		// Deleting goes through the server, so the test waits for the empty panel rather than
		// checking straight after the tap.
		assertTrue(Host.runUntil(() -> box.findViewById(R.id.linearlayout_no_box).getVisibility() == View.VISIBLE, 10));
		assertEquals(0, drugs.getAdapter().getCount());
		View panel = box.findViewById(R.id.linearlayout_no_box);
		assertEquals("您的药箱里还没有药品", ((TextView) panel.findViewById(R.id.tv_line_1)).getText().toString());
		assertEquals("把常用的药品加入药箱，用药更方便", ((TextView) panel.findViewById(R.id.tv_line_2)).getText().toString());
		// The server must also hold no drugs for the box, not just the screen.
		assertEquals(0, ((JSONArray) SignedInApi.post("/familyMedicineChest/getDrugList.do", "medicineChestId", ownBox())).size());
	}
}
