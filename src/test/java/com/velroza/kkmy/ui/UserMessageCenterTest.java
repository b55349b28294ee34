package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The service message center: each request with the shops that answered it; a shop's answer can be replied to. */
public class UserMessageCenterTest extends ServerTest {

	@Test
	public void answeredRequestShowsTheShopAndItsAnswer() throws Exception {
		Host.signIn("13800000610");
		JSONObject service = (JSONObject) Jobs6.call("/service/publishService.do", "serviceType", 2, "merchantId", 2, "serviceText",
				"[{\"type\":\"1\",\"content\":\"咳嗽吃什么药\"}]").get("result");
		Jobs6.admin("reply", "dialogId", service.getJSONArray("dialogList").getJSONObject(0).getString("dialogId"), "content", "可以服用止咳糖浆");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMessageCenter.class).putExtra("type", 0);
		UserMessageCenter a = Robolectric.buildActivity(UserMessageCenter.class, intent).setup().get();
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.message_elv);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertTrue(Host.runUntil(() -> adapter.getGroupCount() == 1, 10));
		assertEquals(1, adapter.getChildrenCount(0));
		View shop = adapter.getChildView(0, 0, true, null, groups);
		assertEquals("仁和药店(朝阳店)", ((TextView) shop.findViewById(R.id.pharmacy_name_tv)).getText().toString());
		assertEquals("可以服用止咳糖浆", ((TextView) shop.findViewById(R.id.recorder_text_tv)).getText().toString());
		shop.findViewById(R.id.telephone_layout).performClick();
		Intent reply = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Callback_User.class.getName(), reply.getComponent().getClassName());
		assertEquals("2", reply.getStringExtra("MerchantId"));
		assertEquals(service.getString("serviceId"), reply.getStringExtra("ServiceId"));
	}
}
