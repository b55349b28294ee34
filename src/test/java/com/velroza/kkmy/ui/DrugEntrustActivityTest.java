/*
 * Robolectric tests of DrugEntrustActivity against the test server: orders are created for the
 * signed-in user through CommonSteps.admin, then the screen and the server's order total are
 * checked for the list, the tap that opens DrugEntrustDetailActivity, swipe-to-delete, and paging
 * after a delete.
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

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.AndroidUtils;

import org.robolectric.RuntimeEnvironment;

/** The user's drug orders from pharmacists: listed, opened with their id, deleted on the server. */
public class DrugEntrustActivityTest extends ServerTest {

	@Test
	public void listsOpensAndDeletesTheOrders() throws Exception {
		Host.signIn("13800000708");
		String user = AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication());
		CommonSteps.admin("prescribe", "userId", user, "drugId", "1003", "drugDosage", "一次1粒", "precaution", "饭后服用");
		// The server id of the later order, which the tap on row 0 must pass on, so the list shows
		// the newest order first.
		int id = CommonSteps.admin("prescribe", "userId", user, "drugId", "1001").getIntValue("prescribeId");

		DrugEntrustActivity entrust = Robolectric.buildActivity(DrugEntrustActivity.class).setup().get();
		ListView list = (ListView) entrust.findViewById(R.id.entrust_lv);
		// Counts adapter items minus footers and waits until both orders are listed.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2, 10));
		Host.tapItem(list, 0);
		View first = Host.row(list, 0);
		assertEquals("复方氨酚烷胺片", ((TextView) first.findViewById(R.id.drug_name_tv)).getText().toString());

		Intent next = shadowOf(entrust).getNextStartedActivity();
		assertEquals(DrugEntrustDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getIntExtra("prescribeId", 0));
		assertEquals("复方氨酚烷胺片", next.getStringExtra("drugCommonName"));

		// The swipe shows the row's delete button, which is tapped next.
		Host.swipeLeft(list, 0);
		Host.tap(first.findViewById(R.id.delete_btn));
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1, 10));
		assertEquals(1, ((com.alibaba.fastjson.JSONObject) SignedInApi.post("/user/getMyMedicinePrescribes.do")).getIntValue("total"));
	}

	@Test
	public void afterADeleteLoadingMoreMissesNoOrder() throws Exception {
		Host.signIn("13800000709");
		String user = AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication());
		// 21 orders fill the first page of 20 and leave one for the next page.
		for (int i = 0; i < 21; i++) { // a page of 20 and one more
			CommonSteps.admin("prescribe", "userId", user, "drugId", "1001");
		}
		DrugEntrustActivity entrust = Robolectric.buildActivity(DrugEntrustActivity.class).setup().get();
		ListView list = (ListView) entrust.findViewById(R.id.entrust_lv);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20, 10));

		Host.swipeLeft(list, 0);
		Host.tap(Host.row(list, 0).findViewById(R.id.delete_btn));
		// Waits for the server to hold 20 orders before loading more; the list meanwhile shows 19.
		assertTrue(Host.runUntil(() -> ((com.alibaba.fastjson.JSONObject) SignedInApi.post("/user/getMyMedicinePrescribes.do")).getIntValue("total") == 20, 10));
		Host.run(500);
		entrust.onLoadMore(); // the list scrolled to its end
		// Worked numbers: the 19 rows left after the delete plus the one remaining order give 20;
		// fewer means that order was skipped.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20, 10));
	}
}
