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
import android.widget.EditText;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** Password login of a registered account, opened as the user centre's logout opens it. */
public class LoginActivityTest extends ServerTest {

	/** The login screen as the user centre's logout opens it: the saved account is shown; the password is typed when given. */
	private static LoginActivity login(String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("target", MainActivity.class)).setup().get();
		if (password != null) {
			((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		}
		login.findViewById(R.id.login_bt).performClick();
		return login;
	}

	@Test
	public void passwordSignsInAndOpensTheTarget() throws Exception {
		RegisterStepTwoActivityTest.register("13900000031", "secret1");
		new com.velroza.kkmy.utils.KkmyPreferences.UserInfo_Perferences(RuntimeEnvironment.getApplication())
				.setLoginState(RuntimeEnvironment.getApplication(), false);
		LoginActivity login = login(null);
		assertEquals("13900000031", ((android.widget.TextView) login.findViewById(R.id.login_username_txt)).getText().toString());
		assertTrue(Host.runUntil(login::isFinishing, 5));
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("LoginActivity", main.getStringExtra("from"));
		assertTrue(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
		assertEquals("13900000031", AndroidUtils.getLoginUserNo(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() throws Exception {
		RegisterStepTwoActivityTest.register("13900000032", "secret1");
		LoginActivity login = login("wrong99");
		Host.runUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
