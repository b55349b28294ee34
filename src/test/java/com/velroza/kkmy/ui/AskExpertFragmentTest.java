/*
 * Checks the ask tab of MainActivity. An inquiry that got a pharmacist's reply shows as a dialog
 * row under the fixed first row, and the rows and the menu open the right screens. An inquiry that
 * got no dialog still shows its own text. The server data is created through SignedInApi and
 * CommonSteps.admin before the screen is built, so the first load already holds it.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.fragment.AskExpertFragment;

/** The ask tab: the new-inquiry row, the user's dialogs with pharmacists, and the menu's new inquiry. */
public class AskExpertFragmentTest extends ServerTest {

	/** The list a pop-up menu holds. */
	private static ListView menu(View view) {
		// The search is depth-first and returns the first ListView found, or null when the tree
		// has none.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		ListView found = null;
		// The loop stops as soon as a child's subtree yields a list, and a view that is not a
		// group ends it at once.
		for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
			found = menu(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	@Test
	public void asksAndOpensADialog() throws Exception {
		Host.signIn("13800000729");
		JSONObject service = SignedInApi.publish(2, "头晕乏力吃什么药");
		JSONObject dialog = service.getJSONArray("dialogList").getJSONObject(0);
		CommonSteps.admin("reply", "dialogId", dialog.getString("dialogId"), "content", "注意休息");

		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("tag", AskExpertFragment.TAG_ASK_EXPERT_FRAGMENT)).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lv_dialog);
		// More than one item means the fixed new-inquiry row plus at least one dialog.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() > 1, 10));

		// Item 0 is the new-inquiry row, not a dialog.
		Host.tapItem(list, 0);
		assertEquals(SendInquiryServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Host.tapItem(list, 1);
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible position.
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals(dialog.getString("name"), ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("注意休息", ((TextView) row.findViewById(R.id.tv_msg_content)).getText().toString());
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ConsultationDetailsActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(dialog.getIntValue("dialogId"), chat.getIntExtra("dialogId", 0));

		Host.tap(main.findViewById(R.id.btn_menu));
		// Running the looper with no delay lets the pop-up window attach before the window list is
		// read.
		Host.run(0);
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
		// The newest window is the menu just shown, and its second item must start a new inquiry.
		Host.tapItem(menu(windows.get(windows.size() - 1)), 1);
		assertEquals(SendInquiryServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anInquiryNoShopTookUpReadsAsItsText() throws Exception {
		Host.signIn("13800000730");
		// The service text is a JSON array of typed parts. With no dialog, the row must show the
		// content of that part.
		SignedInApi.post("/service/publishService.do", "serviceType", 2, "serviceText", "[{\"type\":\"1\",\"content\":\"咳嗽有痰\"}]",
				"cityCode", "420100", "serviceAddress", "武汉市江岸区"); // no shop in that city: no dialog
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("tag", AskExpertFragment.TAG_ASK_EXPERT_FRAGMENT)).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lv_dialog);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() > 1, 10));
		assertEquals("咳嗽有痰", ((TextView) Host.row(list, 1).findViewById(R.id.tv_msg_content)).getText().toString());
	}
}
