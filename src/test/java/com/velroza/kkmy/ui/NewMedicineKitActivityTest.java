/*
 * Saves a family medicine kit through the form, then reads the user's kits back from the server
 * with SignedInApi. It checks that the saved age and gender match what was typed. A second save
 * under the same name must end in a toast, and the screen must stay open. The save helper only
 * fills in the form and taps save, so each caller waits for its own outcome.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** A new family medicine kit: saved on the server for the member named, a name taken already keeps the screen. */
public class NewMedicineKitActivityTest extends ServerTest {

	/**
	 * Types the name and age, picks the woman option and taps save, then returns at once without
	 * waiting for the server.
	 */
	private static NewMedicineKitActivity save(String name, String age) throws Exception {
		NewMedicineKitActivity kit = Robolectric.buildActivity(NewMedicineKitActivity.class).setup().get();
		Host.type(kit.findViewById(R.id.edit_name), name);
		Host.type(kit.findViewById(R.id.edit_age), age);
		Host.tap(kit.findViewById(R.id.radio_woman));
		Host.tap(kit.findViewById(R.id.save_bt));
		return kit;
	}

	@Test
	public void savesTheKitAndReturnsOk() throws Exception {
		Host.signIn("13800000704");
		NewMedicineKitActivity kit = save("奶奶", "80");
		// The screen closing is the sign that the server accepted the save.
		assertTrue(Host.runUntil(kit::isFinishing, 10));
		assertEquals(Activity.RESULT_OK, shadowOf(kit).getResultCode());
		// The kit list is fetched with drugId "0", and the kits are read from dataList.
		JSONArray boxes = ((JSONObject) SignedInApi.post("/familyMedicineChest/getMedicineChestList.do", "drugId", "0")).getJSONArray("dataList");
		// The server names the kit after the member with "的药箱" added, and findFirst().get() throws
		// if no kit has that name.
		JSONObject saved = boxes.stream().map(o -> (JSONObject) o).filter(o -> "奶奶的药箱".equals(o.getString("name"))).findFirst().get();
		assertEquals("80", saved.getString("age"));
		// The woman option is stored as gender "A".
		assertEquals("A", saved.getString("gender"));

		// The age differs but the name repeats, so the name alone decides the rejection.
		NewMedicineKitActivity again = save("奶奶", "81");
		assertTrue(Host.runUntil(() -> "该药箱名称已存在".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertFalse(again.isFinishing());
	}
}
