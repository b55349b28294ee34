/*
 * Sends the new account a msgType 4 message targeting shop 2. A tap on its row must open
 * DrugShopInfoActivity for that shop.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** The message center's shop messages: a tap opens the shop. */
public class MessageCenterShopDetailActivityTest extends ServerTest {

	@Test
	public void shopMessageOpensTheShop() throws Exception {
		Host.signIn("13800000608");
		CommonSteps.admin("sendMessage", "userId", AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication()), "msgType", 4, "targetId", 2,
				"title", "仁和药店", "content", "本店新到一批药品");
		MessageCenterShopDetailActivity a = MessageCenterActivityDetailActivityTest.open(MessageCenterShopDetailActivity.class, 4, 1);
		Host.tapItem((ListView) a.findViewById(R.id.lv_messageinfo), 0);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		// targetId is sent as an int, but the screen passes merchantId on as a String.
		assertEquals("2", shop.getStringExtra("merchantId"));
	}
}
