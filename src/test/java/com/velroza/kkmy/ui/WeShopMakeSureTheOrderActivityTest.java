/*
 * Builds the order confirmation screen by hand from a signed-in user's server cart, a saved
 * address, a local cart row and the shop details read from the server, then walks it through the
 * order. Settling without an address shows a toast, the address list's result fills in the
 * consignee, and settling again creates the order. The order must carry the saved address and the
 * quantity, the success screen must be started, and the shop's local cart must be left empty.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.DeliveryAddress;
import com.velroza.kkmy.bean.DrugDetails.Body.Result;
import com.velroza.kkmy.bean.MerchantDetail;
import com.velroza.kkmy.db.ShoppingCartDbManager;

/** Confirming a shop's order (shop page, delivery): an address must be picked first; the order is made and the shop's local cart emptied. */
public class WeShopMakeSureTheOrderActivityTest extends ServerTest {

	@Test
	public void needsAnAddressThenSubmits() throws Exception {
		Host.signIn("13800000071");
		OrderSteps.addToCart(1, 1002, 2);
		JSONObject home = OrderSteps.saveAddress("张三", "东四北大街1号", 1);
		Result drug = new Result(1002, "感冒清热颗粒", "康源制药", "10袋/盒", 2, 17.0, "/pic/drug/1002.png", "1", 1);
		ShoppingCartDbManager cart = ShoppingCartDbManager.getInstance(RuntimeEnvironment.getApplication());
		// The shared cart database is emptied so that only this row counts when the end checks
		// that shop 1 has nothing left.
		cart.clearAllDrugs();
		cart.singleInsert(1, "康民大药房(东城店)", 1, 5, 20, 49, "y", drug);
		// The shop detail is parsed from the raw response into the same bean the screen receives
		// as its result extra.
		MerchantDetail.Result shop = JSON.parseObject(OrderSteps.raw("/kkmy/merchant/getMerchantDetail.do", "merchantId", 1,
				"userLongitude", 116.42, "userLatitude", 39.93), MerchantDetail.class).getBody().getResult();
		ArrayList<Result> drugs = new ArrayList<Result>();
		drugs.add(drug);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("shoppingCartDrugsList", drugs);
		WeShopMakeSureTheOrderActivity sure = Robolectric.buildActivity(WeShopMakeSureTheOrderActivity.class, new Intent(RuntimeEnvironment
				.getApplication(), WeShopMakeSureTheOrderActivity.class).putExtra("result", shop).putExtra("state", 0)
				.putExtra("shoppingCartDrugs", bundle)).setup().get();
		// Two units at 17.0 give the total of 34, shown with no decimals.
		assertEquals("￥34", ((TextView) sure.findViewById(R.id.total_price_tv)).getText().toString());

		Host.tap(sure.findViewById(R.id.settlement_btn));
		assertEquals(sure.getString(R.string.please_fill_out_the_receiving_information), ShadowToast.getTextOfLatestToast());

		Host.tap(sure.findViewById(R.id.the_consignee_txt));
		Intent list = shadowOf(sure).getNextStartedActivity();
		assertEquals(DeliveryAddressListActivity.class.getName(), list.getComponent().getClassName());
		// The address list is never run; its result is delivered straight to the screen as the
		// saved address, round-tripped through JSON into a DeliveryAddress.
		shadowOf(sure).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("deliveryAddress",
				JSON.parseObject(home.toJSONString(), DeliveryAddress.class)));
		assertTrue(((TextView) sure.findViewById(R.id.the_consignee_txt)).getText().toString().contains("东四北大街1号"));

		Host.tap(sure.findViewById(R.id.settlement_btn));
		assertTrue(Host.runUntil(sure::isFinishing, 10));
		assertEquals(OrderSubmitSuccessActivity.class.getName(), shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
		JSONObject order = OrderSteps.orders().getJSONObject(0);
		// The order's addressId must be the id that the address save returned.
		assertEquals(home.getIntValue("deliveryAddressId"), order.getIntValue("addressId"));
		assertEquals(2, order.getJSONArray("orderDetail").getJSONObject(0).getIntValue("num"));
		assertFalse(cart.getShopDrugs(1).size() > 0);
	}
}
