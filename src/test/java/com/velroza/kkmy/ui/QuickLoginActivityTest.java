/*
 * Checks that signing in through Host with a phone number leaves the app logged in under that
 * number, with a user ID stored in the user preferences.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.utils.AndroidUtils;

/** Quick login: the SMS code the server sent signs the user in and the app keeps the session. */
public class QuickLoginActivityTest extends ServerTest {

	@Test
	public void smsCodeSignsInAndKeepsTheUser() throws Exception {
		UserInfoPreference user = new UserInfoPreference(RuntimeEnvironment.getApplication());
		// The logged-out check comes first, so the later true reading can only come from the
		// sign-in and not from state left over before it.
		assertFalse(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
		Host.signIn("13800000001");
		assertTrue(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
		assertEquals("13800000001", AndroidUtils.getLoginUserNo(RuntimeEnvironment.getApplication()));
		assertFalse(user.getUserID().isEmpty());
	}
}
