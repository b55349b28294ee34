/*
 * Builds DrugListActivity from an intent whose data extra is an ArrayList of DrugInfo parsed from
 * a JSON literal with fastjson, so no server call is involved. Both entries must be listed.
 * Tapping the second starts DrugDetailActivity with that drug's id and name as string extras, and
 * the back header sets RESULT_OK.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.DrugInfo;

/** The drugs a medicine-chest search found, as FamilyMedicineBoxActivity hands them on: a tap opens the drug. */
public class DrugListActivityTest extends ServerTest {

	@Test
	public void rowOpensTheDrugAndBackReportsOk() {
		// Copied into an ArrayList so it can go into the intent as a Serializable. fastjson's
		// default parser accepts the single-quoted strings and unquoted keys of the literal.
		java.util.ArrayList<DrugInfo> found = new java.util.ArrayList<DrugInfo>(JSON.parseArray(
				"[{nrId:'1004',nrName:'蒙脱石散',nrProduceUnit:'安和药业'},{nrId:'1005',nrName:'维生素C片',nrProduceUnit:'安和药业'}]",
				DrugInfo.class));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugListActivity.class);
		intent.putExtra("data", found);
		DrugListActivity a = Robolectric.buildActivity(DrugListActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.drug_list);
		assertEquals(2, list.getAdapter().getCount());
		Host.tapItem(list, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1005", next.getStringExtra("drugId"));
		assertEquals("维生素C片", next.getStringExtra("drugName"));

		Host.tap(a.findViewById(R.id.back_hd));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
