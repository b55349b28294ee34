/*
 * Reads the first user's recommend code from the server. A second user then signs in by SMS code
 * and gives that recommend code. The second user's user centre must show a referrer is set, and
 * its referrer entry must open the referrer screen with the first user's phone. shown builds the
 * referrer screen from a given phone extra; with none, the screen shows that there is no referrer.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.UserInfoPreference;

/** My referrer: the user centre shows the phone of the user whose recommend code this user gave, or that there is none. */
public class MyRecommendActivityTest extends ServerTest {

	private static String shown(String tel) {
		MyRecommendActivity screen = Robolectric.buildActivity(MyRecommendActivity.class,
				new Intent().putExtra("ReferrerTel", tel)).setup().get();
		return ((TextView) screen.findViewById(R.id.referrer_tel_tv)).getText().toString();
	}

	@Test
	public void referrerGivenAtSignInIsShown() throws Exception {
		Host.signIn("13800000811");
		String userId = new UserInfoPreference(org.robolectric.RuntimeEnvironment.getApplication()).getUserID();
		// The code is taken out of the raw JSON text by a regex whose group holds word characters
		// only.
		java.util.regex.Matcher code = java.util.regex.Pattern.compile("\"recommendCode\":\"(\\w+)\"")
				.matcher(SettingsActivityTest.api("/user/userRecommendInfo.do?userId=" + userId));
		assertTrue(code.find());

		// A new user signs in with the SMS code and the other's recommend code.
		org.robolectric.android.controller.ActivityController<QuickLoginActivity> quick = Robolectric.buildActivity(QuickLoginActivity.class).setup();
		QuickLoginActivity login = quick.get();
		Host.type(login.findViewById(R.id.verifyNumEt), "13800000812");
		Host.tap(login.findViewById(R.id.getCodeBtn));
		String[] sms = new String[1];
		// The SMS code is fetched after the send request and may not exist yet, so the test polls
		// and keeps the value in a one-element array for the lambda.
		assertTrue(Host.runUntil(() -> (sms[0] = RegisterStepTwoActivityTest.smsCode("13800000812")) != null, 5));
		Host.type(login.findViewById(R.id.codeNumEt), sms[0]);
		Host.type(login.findViewById(R.id.recommend_code_et), code.group(1));
		Host.tap(login.findViewById(R.id.confirmBtn));
		// A finishing login screen means the sign-in with the recommend code went through.
		assertTrue(Host.runUntil(login::isFinishing, 5));
		quick.pause().stop().destroy(); // its code countdown stops

		UserCenter center = Robolectric.buildActivity(UserCenter.class).setup().get();
		TextView referrer = (TextView) center.findViewById(R.id.not_setting);
		// The user centre loads its referrer state from the server, so the test polls until the
		// text becomes the has-setting string.
		assertTrue(Host.runUntil(() -> center.getString(R.string.has_setting).equals(referrer.getText().toString()), 10));
		Host.tap(center.findViewById(R.id.my_referrer_layout));
		Intent mine = shadowOf(center).getNextStartedActivity();
		// The intent the user centre started is reused as it is, so the phone shown comes from the
		// user centre's extra.
		MyRecommendActivity screen = Robolectric.buildActivity(MyRecommendActivity.class, mine).setup().get();
		assertEquals("我的推荐人：13800000811", ((TextView) screen.findViewById(R.id.referrer_tel_tv)).getText().toString());
		// A null phone extra must show the no-referrer text.
		assertEquals("暂无推荐人", shown(null));
	}
}
