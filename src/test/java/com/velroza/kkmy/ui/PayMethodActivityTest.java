/*
 * Starts the pay method picker with both ways of paying allowed and a current pay type of 0. It
 * checks that two choices are listed, with online payment (pay type 1) first. It then picks that
 * choice and reads back the result the picker set before finishing.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.PayTypeInfo;

/** Pay method picker: online payment first when both are allowed; picking it hands back the shop's group and pay type 1. */
public class PayMethodActivityTest extends ServerTest {

	@Test
	public void picksOnlinePayment() throws Exception {
		// groupPosition 2 must come back unchanged in the result, which is how a caller tells
		// which shop group the choice is for. The two descriptions are only labels.
		PayMethodActivity pick = Robolectric.buildActivity(PayMethodActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PayMethodActivity.class).putExtra("groupPosition", 2).putExtra("payOnline", true).putExtra("payOffline", true)
				.putExtra("payOnlineActivity", 0).putExtra("payType", 0).putExtra("payOnlineCF", true).putExtra("payOnlineDesc", "在线支付").putExtra("payOfflineDesc", "货到付款")).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.list_pay_type);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(1, ((PayTypeInfo) list.getAdapter().getItem(0)).getPayType());
		Host.tapItem(list, 0);
		assertTrue(pick.isFinishing());
		// The result code and intent are read from the shadow, because the activity has finished
		// and no caller activity exists to receive them.
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(2, shadowOf(pick).getResultIntent().getIntExtra("groupPosition", -1));
		assertEquals(1, shadowOf(pick).getResultIntent().getIntExtra("payType", -1));
	}
}
