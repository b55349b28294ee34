/*
 * settleAtShopOne puts drug 1002 into shop 1's server cart and fetches shop 1's detail as
 * MerchantDetail for a fixed user position. It packs both, with a matching local line, into the
 * intent the shop page would send. Each test saves an address, waits for the consignee to load,
 * submits, waits for the screen to finish and checks the newest server order. The quantity decides
 * the sendType the order is made with.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.DrugDetails;
import com.velroza.kkmy.bean.MerchantDetail;

/** Settling a shop's cart (shop page): the default address and the fee are shown, and the order the server makes goes to the success screen. */
public class SubmitOrderActivityTest extends ServerTest {

	/** The shop and its synced cart lines as the shop page hands them over. */
	static Intent settleAtShopOne(int state) throws Exception {
		// Defaults to two units, the quantity the first test expects to be delivered.
		return settleAtShopOne(state, 2);
	}

	static Intent settleAtShopOne(int state, int num) throws Exception {
		OrderSteps.addToCart(1, 1002, num);
		MerchantDetail.Result shop = JSON.parseObject(OrderSteps.raw("/kkmy/merchant/getMerchantDetail.do", "merchantId", 1, "userLongitude",
				116.42, "userLatitude", 39.93, "userId", OrderSteps.userId()), MerchantDetail.class).getBody().getResult();
		ArrayList<DrugDetails.Body.Result> drugs = new ArrayList<DrugDetails.Body.Result>();
		// The local line's count must match the num just put into the server cart.
		drugs.add(new DrugDetails.Body.Result(1002, "感冒清热颗粒", "康源制药", "10袋/盒", num, 17.0, "/pic/drug/1002.png", "1", 1));
		return new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class).putExtra("result", shop).putExtra("state", state)
				.putParcelableArrayListExtra("shoppingList", drugs);
	}

	@Test
	public void submitsToTheDefaultAddress() throws Exception {
		Host.signIn("13800000067");
		// The returned id is later compared with the order's addressId.
		int home = OrderSteps.saveAddress("张三", "东四北大街1号", 1).getIntValue("deliveryAddressId");
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, settleAtShopOne(SubmitOrderActivity.SETTLE_TYPE))
				.setup().get();
		TextView consignee = (TextView) submit.findViewById(R.id.consignee_tv);
		assertTrue(Host.runUntil(() -> consignee.getText().toString().contains("张三"), 10));
		// Two units at 17 make 34, so a total of 39 includes a fee of 5.
		assertTrue(((TextView) submit.findViewById(R.id.total_price_tv)).getText().toString().contains("39"));

		Host.tap(submit.findViewById(R.id.submit_btn));
		assertTrue(Host.runUntil(submit::isFinishing, 10));
		Intent success = shadowOf(submit).getNextStartedActivity();
		assertEquals(OrderSubmitSuccessActivity.class.getName(), success.getComponent().getClassName());
		JSONObject order = OrderSteps.orders().getJSONObject(0);
		assertEquals(home, order.getIntValue("addressId"));
		// The order's finalPrice must equal the total shown, fee included.
		assertEquals(39.0, order.getDoubleValue("finalPrice"), 0.001);
		// sendType 1 is home delivery, as in the delivery type picker's entries.
		assertEquals(1, order.getIntValue("sendType"));
	}

	@Test
	public void belowTheMinimumIsOrderedAsPickup() throws Exception {
		Host.signIn("13800000068");
		OrderSteps.saveAddress("李四", "东四北大街2号", 1);
		// One unit, 17, is expected to fall below the shop's minimum for delivery.
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, settleAtShopOne(SubmitOrderActivity.SETTLE_TYPE, 1))
				.setup().get();
		TextView consignee = (TextView) submit.findViewById(R.id.consignee_tv);
		assertTrue(Host.runUntil(() -> consignee.getText().toString().contains("李四"), 10));

		Host.tap(submit.findViewById(R.id.submit_btn));
		assertTrue(Host.runUntil(submit::isFinishing, 10));
		// sendType 3 is in-store pickup, the picker's other entry.
		assertEquals(3, OrderSteps.orders().getJSONObject(0).getIntValue("sendType"));
	}
}
