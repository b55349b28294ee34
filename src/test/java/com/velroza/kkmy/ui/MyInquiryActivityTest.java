/*
 * Publishes an inquiry and has the admin answer its first dialog. The inquiry screen is opened
 * from a hand-built service entry. The test checks that the question text heads the screen, that
 * one row appears for each dialog of the service and that the answered row shows the reply.
 * Tapping that row must start the conversation screen with the matching DialogBean.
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
import com.velroza.kkmy.bean.DialogBean;
import com.velroza.kkmy.bean.ServiceListBean;

/** One inquiry and its dialogs with the shops: the question on top, a dialog per shop, a reply shown and opened. */
public class MyInquiryActivityTest extends ServerTest {

	@Test
	public void showsTheDialogsOfTheInquiry() throws Exception {
		Host.signIn("13800000726");
		JSONObject service = SignedInApi.publish(2, "失眠吃什么药");
		JSONObject dialog = service.getJSONArray("dialogList").getJSONObject(0);
		CommonSteps.admin("reply", "dialogId", dialog.getString("dialogId"), "content", "先调整作息");

		// The screen takes a ServiceListBean entry in its "data" extra, so one is filled from the
		// publish answer instead of loading the service list.
		ServiceListBean.Body.Result.Data data = new ServiceListBean.Body.Result.Data();
		data.setId(service.getString("serviceId"));
		data.setPublishTime(service.getString("publishTime"));
		data.setServiceText(service.getString("serviceText"));
		MyInquiryActivity inquiry = Robolectric.buildActivity(MyInquiryActivity.class, new Intent().putExtra("data", data)).setup().get();
		assertEquals("失眠吃什么药", ((TextView) inquiry.findViewById(R.id.tv_inquiry_descrition)).getText().toString());
		ListView list = (ListView) inquiry.findViewById(R.id.upRefreshListView);
		// Header views come before the dialog rows, so the first dialog sits at this adapter
		// position.
		int first = list.getHeaderViewsCount();
		int dialogs = service.getJSONArray("dialogList").size();
		// Adapter count minus headers and footers must equal the number of dialogs the publish
		// answer returned.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == dialogs, 10));
		View replied = Host.row(list, first);
		assertEquals("先调整作息", ((TextView) replied.findViewById(R.id.tv_content)).getText().toString());

		Host.tap(replied);
		Intent chat = shadowOf(inquiry).getNextStartedActivity();
		assertEquals(MyConversationActivity.class.getName(), chat.getComponent().getClassName());
		// The bean handed to the chat must carry the id of the dialog the admin answered.
		assertEquals(dialog.getString("dialogId"), ((DialogBean) chat.getSerializableExtra("bean")).getDialogId());
	}
}
