/*
 * Publishes a consultation to shop 1 through the API and reads back its first dialog.
 * MerchantCommentActivity is then opened for that service and dialog. The test checks the staff
 * card, that a rating is required before submitting, and the rated state. It then follows and
 * collects the shop, opens the shop page, and checks the result that back returns. A second
 * instance for the same consultation must show everything already done, so that state comes from
 * the server rather than from the first activity.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Evaluating a pharmacist after a consultation: the staff's card, a rating that is required, following and collecting the shop. */
public class MerchantCommentActivityTest extends ServerTest {

	/**
	 * Builds the screen for a service and dialog with staff id 1. It waits until name_tv has text,
	 * which marks that the staff card has loaded, so callers can read the card at once.
	 */
	static MerchantCommentActivity open(int serviceId, int dialogId) throws Exception {
		Intent i = new Intent().putExtra("serviceId", serviceId).putExtra("dialogId", dialogId).putExtra("merchantStaffId", 1);
		MerchantCommentActivity a = Robolectric.buildActivity(MerchantCommentActivity.class, i).setup().get();
		TextView name = (TextView) a.findViewById(R.id.name_tv);
		assertTrue(Host.runUntil(() -> name.getText().length() > 0, 10));
		return a;
	}

	@Test
	public void ratingTheConsultationFollowingAndCollecting() throws Exception {
		Host.signIn("13800000046");
		// The consultation and its dialog are created through the API, so the screen opens on real
		// server ids.
		JSONObject service = OrderSteps.api("/kkmy/service/quickPublishService.do", "userId", OrderSteps.userId(), "merchantId", 1,
				"serviceText", "咳嗽三天", "cityCode", "110100");
		int serviceId = service.getIntValue("serviceId");
		// dataList index 0 is the only dialog the new service has.
		JSONObject dialog = OrderSteps.api("/kkmy/message/getUserServiceDialogList.do", "userId", OrderSteps.userId(), "serviceId", serviceId)
				.getJSONArray("dataList").getJSONObject(0);
		int dialogId = dialog.getIntValue("dialogId");

		MerchantCommentActivity a = open(serviceId, dialogId);
		assertEquals("康民大药房(东城店)", ((TextView) a.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("药师：王药师", ((TextView) a.findViewById(R.id.doctorname_tv)).getText().toString());
		assertEquals("010-64000001", ((TextView) a.findViewById(R.id.tel_btn)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.comment).getVisibility());

		// Submitting with no rating chosen shows the prompt toast, and the comment panel stays up.
		Host.tap(a.findViewById(R.id.submit_bt));
		assertEquals("请评价本次咨询服务是否满意", ShadowToast.getTextOfLatestToast());
		Host.tap(a.findViewById(R.id.very_satisfied_btn));
		Host.type(a.findViewById(R.id.comment_edit), "讲解耐心");
		Host.tap(a.findViewById(R.id.submit_bt));
		// The thank-you toast comes after the server has answered. The rating panel is then hidden
		// and the after-comment panel shown.
		assertTrue(Host.runUntil(() -> "感谢您的评价".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(View.GONE, a.findViewById(R.id.comment).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.commenlater_relative).getVisibility());

		// Following and collecting each show their "have" label only after the server call, so
		// each is awaited separately.
		Host.tap(a.findViewById(R.id.notice_btn));
		assertTrue(Host.runUntil(() -> a.findViewById(R.id.havenoticed_tv).getVisibility() == View.VISIBLE, 10));
		Host.tap(a.findViewById(R.id.collect_btn));
		assertTrue(Host.runUntil(() -> a.findViewById(R.id.havecollected_tv).getVisibility() == View.VISIBLE, 10));
		// The server counts one favorite shop, so collecting was stored server-side.
		assertEquals(1, OrderSteps.api("/kkmy/user/getFavoriteMerchants.do", "userId", OrderSteps.userId()).getIntValue("total"));
		// the shop's card leads into the shop
		Host.tap(a.findViewById(R.id.merchant_linear));
		// The merchant id travels as a String, "1", not as an int.
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(WeShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("merchantId"));

		Host.tap(a.findViewById(R.id.btn_back));
		// Back finishes with RESULT_OK and hasCommented "1", also a String.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("hasCommented"));

		// opened again for the same consultation, it is already evaluated, followed and collected
		MerchantCommentActivity again = open(serviceId, dialogId);
		assertEquals(View.GONE, again.findViewById(R.id.comment).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.havenoticed_tv).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.havecollected_tv).getVisibility());
	}
}
