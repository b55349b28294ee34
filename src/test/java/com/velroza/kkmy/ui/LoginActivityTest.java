/*
 * Tests LoginActivity's password and SMS-code sign-in against the test server. Each test first
 * registers an account through RegisterStepTwoActivityTest.register, which leaves that account
 * saved; some tests then clear only the login flag, so the screen opens as it does after a logout.
 * open starts the screen with a MainActivity target, and login types an optional password and taps
 * the button. The tests then wait for the activity to finish and read the next started activity.
 * The wrong-password test also watches the password field to check that it changes only on the
 * main thread.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** Password login of a registered account, opened as the user centre's logout opens it. */
public class LoginActivityTest extends ServerTest {

	/** The login screen as the user centre's logout opens it: the saved account is shown. */
	private static LoginActivity open() {
		// The target extra is a Class, stored as a Serializable; the first test checks that the
		// screen later starts that class.
		return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("target", MainActivity.class)).setup().get();
	}

	/** Types the password when given and taps the login button, which a person can tap only when it is enabled. */
	private static LoginActivity login(LoginActivity login, String password) throws Exception {
		// Passing null skips typing, for tests that sign in with what the screen already holds
		// from the registration.
		if (password != null) {
			Host.type(login.findViewById(R.id.login_password_et), password);
		}
		// Fails at once with a message instead of tapping a disabled button, which would do
		// nothing and surface only later as a timeout.
		assertTrue("the login button is disabled", login.findViewById(R.id.login_bt).isEnabled());
		Host.tap(login.findViewById(R.id.login_bt));
		return login;
	}

	@Test
	public void passwordSignsInAndOpensTheTarget() throws Exception {
		RegisterStepTwoActivityTest.register("13900000031", "secret1");
		// Clears only the login flag and keeps the saved account, so the screen opens with the
		// number already shown.
		new com.velroza.kkmy.utils.KkmyPreferences.UserInfo_Perferences(RuntimeEnvironment.getApplication())
				.setLoginState(RuntimeEnvironment.getApplication(), false);
		LoginActivity login = login(open(), null);
		assertEquals("13900000031", ((android.widget.TextView) login.findViewById(R.id.login_username_txt)).getText().toString());
		assertTrue(Host.runUntil(login::isFinishing, 5));
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("LoginActivity", main.getStringExtra("from"));
		assertTrue(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
		assertEquals("13900000031", AndroidUtils.getLoginUserNo(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void withoutTargetSignInOpensMain() throws Exception {
		RegisterStepTwoActivityTest.register("13900000034", "secret1");
		new com.velroza.kkmy.utils.KkmyPreferences.UserInfo_Perferences(RuntimeEnvironment.getApplication())
				.setLoginState(RuntimeEnvironment.getApplication(), false);
		// as the register screen opens it after a password change: no target
		LoginActivity login = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), null);
		assertTrue(Host.runUntil(login::isFinishing, 5));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() throws Exception {
		RegisterStepTwoActivityTest.register("13900000032", "secret1");
		LoginActivity login = open();
		EditText password = login.findViewById(R.id.login_password_et);
		boolean[] offMain = new boolean[1]; // a device refuses a change to a shown field from another thread
		password.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Records whether any change to the field ran off the main looper. The |= keeps
				// one off-thread change from being cleared by later changes on the main thread.
				offMain[0] |= Looper.myLooper() != Looper.getMainLooper();
			}
			public void afterTextChanged(Editable s) {
			}
		});
		login(login, "wrong99");
		// The wait's result is not asserted here; the next line asserts it, so a timeout fails
		// showing the actual toast text.
		Host.runUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("the wrong password stays in the field", "", password.getText().toString());
		assertFalse("the password field was changed off the main thread", offMain[0]);
	}

	@Test
	public void temporaryPasswordFromSmsSignsIn() throws Exception {
		RegisterStepTwoActivityTest.register("13900000033", "secret1");
		LoginActivity login = open();
		Host.tap(login.findViewById(R.id.get_temporary_password_btn));
		String[] code = new String[1];
		// The assignment inside the lambda stores each polled code, so the wait ends as soon as
		// smsCode finds one and code[0] holds it. A one-element array is used because a lambda can
		// capture only effectively final locals.
		assertTrue("no SMS code sent", Host.runUntil(() -> (code[0] = RegisterStepTwoActivityTest.smsCode("13900000033")) != null, 5));
		Host.run(2000); // the screen takes one tap in two seconds: a person reads the SMS meanwhile
		login(login, code[0]);
		assertTrue("the temporary password did not sign in", Host.runUntil(login::isFinishing, 5));
		assertTrue(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
	}
}
