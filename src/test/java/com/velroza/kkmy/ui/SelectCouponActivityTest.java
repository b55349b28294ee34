/*
 * Signs in, puts drug 1002 from shop 1 in the cart and asks the server which coupons apply,
 * parsing them into CouponInfo objects. The picker is opened twice on that list: first with no
 * coupon chosen (selectPosition -1), then with coupon 0 chosen. The returned selectPosition is a
 * coupon index, or -1 for none; reads default to -2 so that a missing extra cannot pass for
 * either.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.CouponInfo;

/** Coupon picker over the coupons the server offers for a cart: the header row means "no coupon", a row its coupon index. */
public class SelectCouponActivityTest extends ServerTest {

	@Test
	public void picksTheServersCouponThenNone() throws Exception {
		Host.signIn("13800000070");
		OrderSteps.addToCart(1, 1002, 2);
		// Coupons come from the first shop entry of dataList, the only shop asked about.
		JSONArray offered = OrderSteps.api("/kkmy/order/getActivitiesAndCouponsInfo.do", "userId", OrderSteps.userId(), "merchantDrugData",
				"[{\"merchantId\":1,\"drugData\":[{\"nrId\":1002,\"type\":1}]}]").getJSONArray("dataList").getJSONObject(0)
				.getJSONArray("merchantCouponsList");
		ArrayList<CouponInfo> coupons = new ArrayList<CouponInfo>(JSON.parseArray(offered.toJSONString(), CouponInfo.class));
		// Exactly one coupon is needed here so that list row 1 is that coupon.
		assertEquals(1, coupons.size());

		SelectCouponActivity pick = Robolectric.buildActivity(SelectCouponActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SelectCouponActivity.class).putExtra("selectPosition", -1).putExtra("groupPosition", 0).putExtra("couponInfos", coupons))
				.setup().get();
		ListView list = (ListView) pick.findViewById(R.id.list_coupon);
		// With selectPosition -1, the select mark shows that no coupon is chosen.
		assertEquals(View.VISIBLE, pick.findViewById(R.id.img_select).getVisibility());
		// Row 1 is the first coupon after the header row, so its index 0 comes back.
		Host.tapItem(list, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(0, shadowOf(pick).getResultIntent().getIntExtra("selectPosition", -2));

		SelectCouponActivity none = Robolectric.buildActivity(SelectCouponActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SelectCouponActivity.class).putExtra("selectPosition", 0).putExtra("groupPosition", 0).putExtra("couponInfos", coupons))
				.setup().get();
		ListView list2 = (ListView) none.findViewById(R.id.list_coupon);
		// Row 0 is the header, meaning no coupon, which comes back as -1.
		Host.tapItem(list2, 0);
		assertEquals(-1, shadowOf(none).getResultIntent().getIntExtra("selectPosition", -2));
	}
}
