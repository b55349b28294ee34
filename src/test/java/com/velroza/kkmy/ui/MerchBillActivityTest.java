/*
 * Fills the cart with two goods from shop 1, sets a location and opens ConfirmOrderActivity with
 * the settle intent from OrderSteps. A tap on the drugs strip starts the bill, and that same
 * intent then builds MerchBillActivity. The bill must list both cart lines by name and count.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The goods list of a shop's order, opened from the order confirmation: every line with its name and count. */
public class MerchBillActivityTest extends ServerTest {

	@Test
	public void listsTheShopsLinesFromConfirmation() throws Exception {
		Host.signIn("13800000062");
		OrderSteps.addToCart(1, 1002, 2);
		OrderSteps.addToCart(1, 1005, 3);
		OrderSteps.locatedIn("东四");
		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, OrderSteps.settleWholeCart()).setup().get();
		// Gives the confirmation screen time to load its order before the strip is tapped.
		Host.run(300);
		Host.tap(confirm.findViewById(R.id.llayout_drugs));
		// The intent is only recorded, not started, so it is passed to MerchBillActivity below
		// with the extras the confirmation put in it.
		Intent bill = shadowOf(confirm).getNextStartedActivity();
		assertEquals(MerchBillActivity.class.getName(), bill.getComponent().getClassName());

		MerchBillActivity merchBill = Robolectric.buildActivity(MerchBillActivity.class, bill).setup().get();
		ListView list = (ListView) merchBill.findViewById(R.id.list_merchbill);
		assertEquals(2, list.getAdapter().getCount());
		// Each row's name and count are joined and ended with ';', and the result is checked with
		// contains, so row order does not matter. For example, 2 of item 1002 reads as its name
		// followed by "x2;".
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			View row = OrderSteps.row(list, i);
			shown.append(((TextView) row.findViewById(R.id.txt_drug_name)).getText()).append(((TextView) row.findViewById(R.id.txt_count)).getText()).append(';');
		}
		assertEquals(true, shown.toString().contains("感冒清热颗粒x2;") && shown.toString().contains("维生素C片x3;"));
	}
}
