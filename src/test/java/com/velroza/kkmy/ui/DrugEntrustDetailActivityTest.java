/*
 * Creates one order with dosage and precaution text through CommonSteps.admin and opens
 * DrugEntrustDetailActivity with its id and a common name. The details section stays hidden until
 * the server answers, so the test waits for it to show. The title must come from the intent's
 * name, while the maker, dosage and care text come from the server.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** One drug order: the drug, its maker, dosage and the pharmacist's care note from the server. */
public class DrugEntrustDetailActivityTest extends ServerTest {

	@Test
	public void showsTheOrder() throws Exception {
		Host.signIn("13800000709");
		String user = AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication());
		int id = CommonSteps.admin("prescribe", "userId", user, "drugId", "1003", "drugDosage", "一次1粒", "precaution", "饭后服用")
				.getIntValue("prescribeId");

		// The id goes in as an int extra named prescribeId, and the title text as drugCommonName.
		Intent intent = new Intent().putExtra("prescribeId", id).putExtra("drugCommonName", "布洛芬缓释胶囊");
		DrugEntrustDetailActivity detail = Robolectric.buildActivity(DrugEntrustDetailActivity.class, intent).setup().get();
		assertTrue(Host.runUntil(() -> detail.findViewById(R.id.drug_detail_ll).getVisibility() == View.VISIBLE, 10));
		assertEquals("布洛芬缓释胶囊", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("康源制药", ((TextView) detail.findViewById(R.id.drug_company_tv)).getText().toString());
		assertEquals("一次1粒", ((TextView) detail.findViewById(R.id.drug_use_way_des)).getText().toString());
		assertEquals("饭后服用", ((TextView) detail.findViewById(R.id.drug_use_care_des)).getText().toString());
	}
}
