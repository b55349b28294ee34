/*
 * Runs step two on the intent step one produced. It types the SMS code, read back from the server,
 * and the password twice, submits, and returns the next screen started. register chains askCode
 * and submit to create an account through the UI, and the step three test shares smsCode. The
 * tests cover a register that signs the user in, a wrong code that keeps the user on step two with
 * the server's message, and a reset whose new password the login screen accepts.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** Registration step two: the SMS code and a new password register the number (or reset its password). */
public class RegisterStepTwoActivityTest extends ServerTest {

	/**
	 * Reads the server's record of the last code sent to the number and pulls the digits after
	 * "code":" with a regex rather than a JSON parser. It answers null when no such field is
	 * found, so a code must have been requested first.
	 */
	public static String smsCode(String phone) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example/stub/lastSmsCode?userTel=" + phone).openConnection();
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\":\"(\\d+)").matcher(in.next());
			return m.find() ? m.group(1) : null;
		}
	}

	/** Step two as step one opens it, filled in and submitted; answers the next screen started. */
	static Intent submit(Intent two, String code, String password) throws Exception {
		RegisterStepTwoActivity step = Robolectric.buildActivity(RegisterStepTwoActivity.class, two).setup().get();
		Host.type(step.findViewById(R.id.register_two_verify), code);
		Host.type(step.findViewById(R.id.register_two_password), password);
		// The same password goes in both fields so the match check passes and only the code
		// decides the outcome.
		Host.type(step.findViewById(R.id.register_two_password_again), password);
		Host.tap(step.findViewById(R.id.registertwo_bt));
		Intent[] next = new Intent[1];
		// As in askCode, a timeout leaves the slot null, which callers read as having stayed on
		// step two.
		Host.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5);
		return next[0];
	}

	/** Registers the number through the app's two steps with the given password. */
	static void register(String phone, String password) throws Exception {
		Intent two = RegisterStepOneActivityTest.askCode(R.id.register_account_bt, phone);
		// A successful register goes straight on to the main screen here.
		Intent main = submit(two, smsCode(phone), password);
		assertNotNull("registering did not go on", main);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void codeAndPasswordRegisterAndSignIn() throws Exception {
		register("13900000021", "secret1");
		assertTrue(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
		assertEquals("13900000021", AndroidUtils.getLoginUserNo(RuntimeEnvironment.getApplication()));
		assertFalse(AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication()).isEmpty());
	}

	@Test
	public void wrongCodeShowsServerMessageAndStays() throws Exception {
		Intent two = RegisterStepOneActivityTest.askCode(R.id.register_account_bt, "13900000022");
		// Picks a six-digit code that is sure to differ from the real one: if the server sent
		// 000000, 111111 is used; otherwise, including when no code was found, 000000 is used.
		String wrong = "000000".equals(smsCode("13900000022")) ? "111111" : "000000";
		assertEquals(null, submit(two, wrong, "secret1"));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetPasswordOpensLoginThatAcceptsTheNewPassword() throws Exception {
		register("13900000023", "secret1");
		// The forget-password button leads through the same askCode to step two, now with type 2.
		Intent two = RegisterStepOneActivityTest.askCode(R.id.forget_password_bt, "13900000023");
		Intent login = submit(two, smsCode("13900000023"), "secret2");
		assertNotNull("reset did not go on", login);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Login is tapped without typing anything, so the sign-in relies on what step two put in
		// the intent it started.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		Host.tap(screen.findViewById(R.id.login_bt));
		// The login screen finishing counts as a successful sign-in with the new password.
		assertTrue("the new password did not sign in", Host.runUntil(screen::isFinishing, 5));
	}
}
