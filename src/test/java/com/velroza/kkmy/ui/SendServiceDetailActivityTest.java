/*
 * A request is published through SignedInApi and CommonSteps answers only the first shop's dialog.
 * The detail screen then opens on that serviceId, and the test waits until the list holds one row
 * per shop the request went to. Header views come first, so the first shop row sits at
 * getHeaderViewsCount().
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

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** A sent drug request's answers: the request, the shops that replied with their reply, then the shops still silent. */
public class SendServiceDetailActivityTest extends ServerTest {

	@Test
	public void showsTheRepliesFirst() throws Exception {
		Host.signIn("13800000717");
		JSONObject service = SignedInApi.publish(1, "要一盒布洛芬");
		int shops = service.getJSONArray("dialogList").size();
		String dialog = service.getJSONArray("dialogList").getJSONObject(0).getString("dialogId");
		// Only the first dialog is answered, so exactly one row should carry reply text, and it
		// must be sorted first.
		CommonSteps.admin("reply", "dialogId", dialog, "content", "有货，十分钟送到");

		Intent intent = new Intent().putExtra("userServiceId", service.getString("serviceId"));
		SendServiceDetailActivity detail = Robolectric.buildActivity(SendServiceDetailActivity.class, intent).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.service_list);
		int first = list.getHeaderViewsCount();
		// The adapter count includes headers and footers, so both are subtracted. For example, 1
		// header, 0 footers and 3 shops means waiting for a count of 4.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == shops, 10));
		assertEquals("要一盒布洛芬", ((TextView) detail.findViewById(R.id.service_content_tv)).getText().toString());
		View reply = Host.row(list, first);
		assertEquals(View.VISIBLE, reply.findViewById(R.id.recorder_text_ll).getVisibility());
		assertEquals("有货，十分钟送到", ((TextView) reply.findViewById(R.id.recorder_text_tv)).getText().toString());
		// The row after the reply belongs to a shop that has not answered; tapping its avatar must
		// open the merchant page.
		Host.tap(Host.row(list, first + 1).findViewById(R.id.user_iv));
		assertEquals(MerchantsDetails.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
