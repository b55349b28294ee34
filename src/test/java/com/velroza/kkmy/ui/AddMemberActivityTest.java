/*
 * Checks adding a family member: a filled form saved from AddMemberActivity closes the screen and
 * creates a medicine chest named after the member. Saving the same name again leaves the screen
 * open and shows the server's duplicate-name toast.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONArray;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Adding a family member makes a medicine chest for the member; a name taken already shows the server's message. */
public class AddMemberActivityTest extends ServerTest {

	/**
	 * Fills in the name, taps the male button, types a number and submits. The screen is returned
	 * so that callers can wait on whether it finishes.
	 */
	private static AddMemberActivity add(String name) {
		AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class).setup().get();
		Host.type(add.findViewById(R.id.et_name), name);
		Host.tap(add.findViewById(R.id.btn_male));
		Host.type(add.findViewById(R.id.et_number), "9");
		Host.tap(add.findViewById(R.id.btn_sure));
		return add;
	}

	@Test
	public void addsTheMembersChest() throws Exception {
		Host.signIn("13800000706");
		AddMemberActivity add = add("儿子");
		assertTrue(Host.runUntil(add::isFinishing, 10));
		JSONArray chests = (JSONArray) SignedInApi.post("/familyMedicineChest/getMedicineChestDetailList.do");
		// The last chest in the list is taken as the new one, so this relies on the server listing
		// new chests at the end.
		assertEquals("儿子的药箱", chests.getJSONObject(chests.size() - 1).getString("name"));
		assertEquals("B", chests.getJSONObject(chests.size() - 1).getString("gender"));

		AddMemberActivity again = add("儿子");
		assertTrue(Host.runUntil(() -> "名称已存在".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertFalse(again.isFinishing());
	}
}
