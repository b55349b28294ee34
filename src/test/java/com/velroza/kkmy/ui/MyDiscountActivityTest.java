/*
 * The admin gives coupon 2 to the signed-in user. The coupon screen must then list exactly that
 * coupon with its shop, its description, its distance and its verify code split into groups.
 * Touching the row starts the web page, whose string extras carry the coupon id, the my-coupon
 * flag and the receive id from the admin's answer.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** My coupons: the coupons a shop handed the user are listed with their code, and a tap opens the coupon page. */
public class MyDiscountActivityTest extends ServerTest {

	@Test
	public void receivedCouponIsListedWithItsCode() throws Exception {
		Host.signIn("13800000601");
		String userId = AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication());
		JSONObject given = CommonSteps.admin("giveCoupon", "userId", userId, "couponId", 2);
		MyDiscountActivity a = Robolectric.buildActivity(MyDiscountActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.upRefreshListView);
		// The list loads from the server, so the test polls until it holds exactly the one coupon
		// given.
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == 1, 10));
		View row = CommonSteps.row(list, 0);
		assertEquals("仁和药店(朝阳店)", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("满50减10", ((TextView) row.findViewById(R.id.tv_discount_description)).getText().toString());
		// the shop from the user's position (the located default fix: no request carried another)
		assertEquals("4.44km", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
		// The code is shown as 4 characters, 4 more, then the rest, with a space between the
		// groups; a 12-character code ABCDEFGHIJKL shows as "ABCD EFGH IJKL". A code shorter than
		// 8 characters makes substring throw.
		String code = given.getString("verifyCode");
		assertEquals(code.substring(0, 4) + " " + code.substring(4, 8) + " " + code.substring(8),
				((TextView) row.findViewById(R.id.tv_erwei_code)).getText().toString());

		// the row takes the touch itself (a touch listener); the list has no item click
		Host.tapItem(list, list.getHeaderViewsCount());
		// This sends the touch to the row view itself, the path the existing comment says the row
		// listens on.
		CommonSteps.tap(list.getChildAt(list.getHeaderViewsCount()));
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// The coupon id and the flag are read as strings ("2", "true"), so the screen must put
		// them in as strings.
		assertEquals("2", page.getStringExtra("couponId"));
		assertEquals("true", page.getStringExtra("isMyCoupon"));
		assertEquals(given.getString("receiveId"), page.getStringExtra("receiveId"));
	}
}
