/*
 * Each test drives the verification screen through one sign-in: type the phone, request a code,
 * read the code the server issued, type the right or a wrong code and confirm. The controller is
 * kept in a field so the after-method can pause, stop and destroy the activity. A right code must
 * finish with RESULT_OK, echo the intoFlag extra, leave the app signed in and broadcast the login
 * action. A wrong one must show the server's message and keep the screen open.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** Verifying the mobile number (the login asked for by screens that need a user): the SMS code signs in and answers OK. */
public class VerifyMobileActivityTest extends ServerTest {

	private ActivityController<VerifyMobileActivity> opened;

	/** The screen is ended as the phone ends it, so that its code countdown stops. */
	@After
	public void end() {
		opened.pause().stop().destroy();
	}

	private VerifyMobileActivity verify(String phone, boolean rightCode) throws Exception {
		opened = Robolectric.buildActivity(VerifyMobileActivity.class, new Intent().putExtra("intoFlag", 3)).setup();
		VerifyMobileActivity screen = opened.get();
		Host.type(screen.findViewById(R.id.verifyNumEt), phone);
		Host.tap(screen.findViewById(R.id.getCodeBtn));
		String[] code = new String[1];
		// A one-element array lets the lambda hand the code out; the poll ends once smsCode
		// returns a non-null value.
		assertTrue("no SMS code sent", Host.runUntil(() -> (code[0] = RegisterStepTwoActivityTest.smsCode(phone)) != null, 5));
		// The wrong code is built to differ from the issued one: 000000, or 111111 when 000000 is
		// the issued code.
		Host.type(screen.findViewById(R.id.codeNumEt), rightCode ? code[0] : "000000".equals(code[0]) ? "111111" : "000000");
		Host.tap(screen.findViewById(R.id.confirmBtn));
		return screen;
	}

	@Test
	public void smsCodeSignsInAndAnswersOk() throws Exception {
		VerifyMobileActivity screen = verify("13900000051", true);
		assertTrue(Host.runUntil(screen::isFinishing, 5));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("intoFlag", 0));
		assertTrue(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
		assertEquals("13900000051", AndroidUtils.getLoginUserNo(RuntimeEnvironment.getApplication()));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> VerifyMobileActivity.LOGIN_SUCCESS_ACTION_STRING.equals(i.getAction())));
	}

	@Test
	public void wrongCodeShowsServerMessageAndStays() throws Exception {
		VerifyMobileActivity screen = verify("13900000052", false);
		// The result of the wait is ignored, so the assertion that follows reports the actual
		// toast text if the expected one never appeared.
		Host.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
