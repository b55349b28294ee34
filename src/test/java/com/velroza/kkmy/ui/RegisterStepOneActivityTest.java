/*
 * askCode reproduces a user's path from the login screen: tap a button, follow the started intent
 * into step one, type a phone number and ask for a code. It returns the screen step one starts
 * next, or null when none starts within the wait. The tests read the type extra from it, 1 for
 * registering and 2 for a reset, along with the number passed on. The other registration tests
 * reuse askCode, so its return contract matters outside this file.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Registration step one: the login screen's register and forgot-password buttons lead here, and a sent SMS code leads on to step two. */
public class RegisterStepOneActivityTest extends ServerTest {

	/** Opens step one the way the login screen's button does, types the number and asks for the code. */
	static Intent askCode(int loginButton, String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("target", MainActivity.class)).setup().get();
		Host.tap(login.findViewById(loginButton));
		Intent one = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RegisterStepOneActivity.class.getName(), one.getComponent().getClassName());
		// Step one is built from the very intent the login screen started, so any extras the login
		// screen put on it reach the step.
		RegisterStepOneActivity step = Robolectric.buildActivity(RegisterStepOneActivity.class, one).setup().get();
		Host.type(step.findViewById(R.id.registerone_et), phone);
		Host.tap(step.findViewById(R.id.registerone_bt));
		// A one-slot array lets the lambda store the intent it polls for; the queue is drained on
		// read, so the found intent has to be kept rather than fetched again.
		Intent[] next = new Intent[1];
		// The runUntil result is ignored: a timeout leaves next[0] null, and callers treat that as
		// no screen having opened.
		Host.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5);
		return next[0];
	}

	@Test
	public void registerButtonSendsCodeAndOpensStepTwo() throws Exception {
		Intent two = askCode(R.id.register_account_bt, "13900000011");
		assertNotNull("step two was not opened", two);
		assertEquals(RegisterStepTwoActivity.class.getName(), two.getComponent().getClassName());
		assertEquals(1, two.getIntExtra("type", 0));
		assertEquals("13900000011", two.getStringExtra("username"));
	}

	@Test
	public void forgotPasswordForUnknownNumberShowsServerMessage() throws Exception {
		Intent two = askCode(R.id.forget_password_bt, "13900000012");
		// An unknown number gets no step two; the server's message is shown as a toast instead.
		assertEquals(null, two);
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordForKnownNumberOpensStepTwo() throws Exception {
		// Signing in first makes the number known to the server, so the reset can go on.
		Host.signIn("13900000013");
		Intent two = askCode(R.id.forget_password_bt, "13900000013");
		assertNotNull("step two was not opened", two);
		assertEquals(2, two.getIntExtra("type", 0));
		assertTrue(two.getStringExtra("username").equals("13900000013"));
	}
}
