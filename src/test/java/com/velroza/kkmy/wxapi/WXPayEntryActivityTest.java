/*
 * Hands WeChatPayer a pay order as JSON with fixed fields and takes the intent it causes to start
 * from the application's record. It builds WXPayEntryActivity from that intent, then checks for a
 * cancel toast and that the screen is finishing.
 */
package com.velroza.kkmy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.wechat.WeChatPayer;

/** The WeChat pay result screen: the WeChat stand-in answers a payment as cancelled, which is told and closes the screen. */
public class WXPayEntryActivityTest extends ServerTest {

	@Test
	public void cancelledPaymentIsToldAndCloses() throws Exception {
		Activity cashier = Robolectric.setupActivity(Activity.class);
		new WeChatPayer(cashier).pay(new Handler(Looper.getMainLooper()),
				"{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"noncestr\":\"n1\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\"}");
		// The start is read from the application's record, not the cashier's. It must target the
		// pay entry screen.
		Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), entry.getComponent().getClassName());
		// The screen is built from that very intent, so it sees whatever extras were put in on the
		// paying side. The toast is checked right after setup, so the cancel must be reported
		// while the screen is being created.
		WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, entry).setup().get();
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
