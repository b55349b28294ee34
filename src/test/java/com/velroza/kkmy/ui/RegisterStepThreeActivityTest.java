/*
 * Registers a number directly against the server with two form posts: one asks for a verify code,
 * the other registers with that code after reading it back from the server. The parsed
 * RegisterBean and the password are handed to step three in its intent, as step two would pass
 * them. Tapping start should save the login, password included, and open the main screen.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.RegisterBean;
import com.velroza.kkmy.utils.AndroidUtils;

/** Registration's last step: its start button keeps the registered account signed in and opens the main screen. */
public class RegisterStepThreeActivityTest extends ServerTest {

	/**
	 * Posts a form body and returns the whole response as text. The \A delimiter makes Scanner
	 * hand back everything as one token, and an empty body would make next() throw
	 * NoSuchElementException.
	 */
	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example" + path).openConnection();
		// setDoOutput turns the connection into one that sends a body, which HttpURLConnection
		// sends as a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return in.next();
		}
	}

	@Test
	public void startKeepsTheAccountSignedIn() throws Exception {
		// The code has to be requested before smsCode can read it back from the server.
		post("/kkmy/user/reqVerify.do", "userTel=13900000061&verifyType=1");
		String code = RegisterStepTwoActivityTest.smsCode("13900000061");
		RegisterBean info = JSON.parseObject(post("/kkmy/user/register.do",
				"userTel=13900000061&userPwd=secret1&verifyCode=" + URLEncoder.encode(code, "UTF-8")), RegisterBean.class);
		RegisterStepThreeActivity last = Robolectric.buildActivity(RegisterStepThreeActivity.class,
				new Intent().putExtra("registerInfo", info).putExtra("userPassword", "secret1")).setup().get();
		Host.tap(last.findViewById(R.id.start_bt));
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
		assertEquals("13900000061", AndroidUtils.getLoginUserNo(RuntimeEnvironment.getApplication()));
		assertEquals("secret1", AndroidUtils.getLoginUserPwd(RuntimeEnvironment.getApplication()));
	}
}
