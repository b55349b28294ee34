/*
 * Creates a kit on the server, then opens the edit screen with the same extras the box list
 * passes. It changes the name, age and gender and saves. It then finds that kit in the server's
 * list by id to confirm the saved fields.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Editing a kit as the box list opens it (the name without its suffix): the server keeps the new name, age and gender. */
public class EditFamilyBoxActivityTest extends ServerTest {

	@Test
	public void savesTheChangedKit() throws Exception {
		Host.signIn("13800000705");
		String id = ((JSONObject) SignedInApi.post("/familyMedicineChest/addMedicineChest.do", "name", "爸爸", "age", "60", "gender", "B")).getString("id");
		// The screen is given the bare name, and the edit field must show it unchanged.
		Intent intent = new Intent().putExtra("id", id).putExtra("name", "爸爸").putExtra("gender", "B").putExtra("age", "60");
		EditFamilyBoxActivity edit = Robolectric.buildActivity(EditFamilyBoxActivity.class, intent).setup().get();
		assertEquals("爸爸", ((EditText) edit.findViewById(R.id.edit_name)).getText().toString());

		Host.type(edit.findViewById(R.id.edit_name), "老爸");
		Host.type(edit.findViewById(R.id.edit_age), "61");
		Host.tap(edit.findViewById(R.id.radio_woman));
		Host.tap(edit.findViewById(R.id.save_bt));
		// Saving is asynchronous, so the test waits for the screen to finish and then expects
		// RESULT_OK for the caller.
		assertTrue(Host.runUntil(edit::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		JSONObject saved = ((JSONObject) SignedInApi.post("/familyMedicineChest/getMedicineChestList.do", "drugId", "0")).getJSONArray("dataList")
				.stream().map(o -> (JSONObject) o).filter(o -> id.equals(o.getString("id"))).findFirst().get();
		// Only the bare new name was typed, so the suffix must be added on save.
		assertEquals("老爸的药箱", saved.getString("name"));
		assertEquals("61", saved.getString("age"));
		// The kit was created with "B", and tapping the woman radio must store "A".
		assertEquals("A", saved.getString("gender"));
	}
}
