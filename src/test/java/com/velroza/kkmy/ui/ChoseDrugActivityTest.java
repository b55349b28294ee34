/*
 * Signs in, creates one medicine chest on the server and puts two drugs in it, then opens
 * ChoseDrugActivity and waits for one group with two children. Ticking one drug and pressing the
 * generate button must finish with RESULT_OK. The drugname extra must then hold that drug's name
 * followed by ';'.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Choosing drugs from the family's chests for an inquiry: the ticked names go back as "a;b;". */
public class ChoseDrugActivityTest extends ServerTest {

	@Test
	public void returnsTheTickedDrugs() throws Exception {
		Host.signIn("13800000707");
		// The new chest's id is the medicineChests value the next two calls need.
		String son = ((JSONObject) SignedInApi.post("/familyMedicineChest/addMedicineChest.do", "name", "儿子", "age", "9", "gender", "B")).getString("id");
		SignedInApi.post("/familyMedicineChest/addMedicineToChest.do", "drugId", "1001", "medicineChests", son);
		SignedInApi.post("/familyMedicineChest/addMedicineToChest.do", "drugId", "1003", "medicineChests", son);

		ChoseDrugActivity chose = Robolectric.buildActivity(ChoseDrugActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) chose.findViewById(R.id.expandablelistview);
		assertTrue(Host.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1, 10));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		// the kit's row, then its two drugs
		Host.tap(Host.row(list, 2));
		Host.tap(chose.findViewById(R.id.btn_generateid));
		assertTrue(chose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chose).getResultCode());
		assertEquals("布洛芬缓释胶囊;", shadowOf(chose).getResultIntent().getStringExtra("drugname"));
	}
}
