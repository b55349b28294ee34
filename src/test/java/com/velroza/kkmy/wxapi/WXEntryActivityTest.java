/*
 * Registers a listener that sets a flag, starts the callback screen with no extras, and checks
 * that it finishes at once without calling the listener.
 */
package com.velroza.kkmy.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.velroza.kkmy.ServerTest;

/** The WeChat share callback screen: opened with no WeChat answer (the stand-in shares nothing), it closes and reports no share. */
public class WXEntryActivityTest extends ServerTest {

	@Test
	public void noAnswerClosesWithoutReportingAShare() {
		// A one-element array lets the lambda set a flag the test can read afterwards.
		boolean[] told = new boolean[1];
		WXEntryActivity.registerListener(flag -> told[0] = true, 3);
		WXEntryActivity screen = Robolectric.setupActivity(WXEntryActivity.class);
		assertTrue(screen.isFinishing());
		assertFalse(told[0]);
	}
}
