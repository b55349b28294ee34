package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Suits of a drug at a shop: listed with their price; "buy" puts the suit in the user's server cart. */
public class SuitListActivityTest extends ServerTest {

	@Test
	public void listsSuitsAndBuysOne() throws Exception {
		Host.signIn("13800000064");
		SuitListActivity suits = Robolectric.buildActivity(SuitListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SuitListActivity.class).putExtra("drugId", 1001).putExtra("merchantId", 1)).setup().get();
		ListView list = (ListView) suits.findViewById(R.id.list_suit);
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1, 10));
		View row = OrderSteps.row(list, 0);
		assertEquals("感冒组合", ((TextView) row.findViewById(R.id.txt_suit_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.txt_suit_price)).getText().toString().contains("28"));

		row.findViewById(R.id.btn_buy).performClick();
		assertTrue(Host.runUntil(() -> OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId())
				.getIntValue("shopCartNum") == 1, 10));
		assertEquals(2, OrderSteps.api("/kkmy/shopCart/getShopCartList2.do", "userId", OrderSteps.userId()).getJSONArray("dataList")
				.getJSONObject(0).getJSONArray("drugList").getJSONObject(0).getIntValue("type"));
	}
}
