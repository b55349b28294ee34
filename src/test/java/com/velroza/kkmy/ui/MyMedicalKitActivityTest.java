/*
 * Creates a medicine chest for a family member, puts two drugs into it through the server and
 * opens the kit screen with the chest id. The test expects the member's name as the title and two
 * drug rows. The scan button must start the capture screen with the capture type shown.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.zxing.activity.CaptureActivity;

/** One member's medicine kit: the member's name as title and the drugs in the kit. */
public class MyMedicalKitActivityTest extends ServerTest {

	@Test
	public void listsTheDrugsOfTheKit() throws Exception {
		Host.signIn("13800000703");
		// The add-chest answer carries the new chest's id, which is used for both drugs and for
		// the screen's extra.
		String mum = ((JSONObject) SignedInApi.post("/familyMedicineChest/addMedicineChest.do", "name", "妈妈", "age", "58", "gender", "A")).getString("id");
		SignedInApi.post("/familyMedicineChest/addMedicineToChest.do", "drugId", "1001", "medicineChests", mum);
		SignedInApi.post("/familyMedicineChest/addMedicineToChest.do", "drugId", "1003", "medicineChests", mum);

		Intent intent = new Intent().putExtra("medicineChestId", mum).putExtra("title_name", "妈妈的药箱");
		MyMedicalKitActivity kit = Robolectric.buildActivity(MyMedicalKitActivity.class, intent).setup().get();
		// The title must show the member's name alone, not the title_name extra passed in.
		assertEquals("妈妈", ((TextView) kit.findViewById(R.id.title_txt)).getText().toString());
		ListView list = (ListView) kit.findViewById(R.id.lv_medical);
		// Two drug rows are expected, one for each addMedicineToChest call, with header and footer
		// views not counted.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, 10));

		// the scan button adds a drug by its code
		Host.tap(kit.findViewById(R.id.registerone_next));
		Intent scan = shadowOf(kit).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The capture type tells the scan screen which flow the scanned code belongs to; the value
		// is used as it stands.
		assertEquals("latestDurg", scan.getStringExtra("captureType"));
	}
}
