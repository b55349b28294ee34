package com.velroza.kkmy.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.NotificationManager;
import android.content.Context;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.RegisterStepTwoActivityTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** The kick-offline check a push starts: when the account signed in on another device, this one is signed out and told. */
public class KickOfflineSeviceTest extends ServerTest {

	/** The same account signs in with its SMS code on another phone (another push channel). */
	private static void signInElsewhere(String phone) throws Exception {
		post("/kkmy2.0/user/reqVerify.do", "verifyType=5&userTel=" + phone);
		post("/kkmy2.0/user/quickLogin.do", "userTel=" + phone + "&channelid=other-phone&passwordTemp="
				+ RegisterStepTwoActivityTest.smsCode(phone));
	}

	private static void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		c.getInputStream().close();
	}

	private static boolean stopped(ServiceController<KickOfflineSevice> service) {
		return shadowOf(service.get()).isStoppedBySelf();
	}

	@Test
	public void signInElsewhereSignsThisDeviceOut() throws Exception {
		Host.signIn("13900000171");
		signInElsewhere("13900000171");
		ServiceController<KickOfflineSevice> service = Robolectric.buildService(KickOfflineSevice.class).create();
		assertTrue(Host.runUntil(() -> stopped(service), 5));
		assertFalse(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).size() > 0);
	}

	@Test
	public void soleDeviceStaysSignedIn() throws Exception {
		Host.signIn("13900000172");
		ServiceController<KickOfflineSevice> service = Robolectric.buildService(KickOfflineSevice.class).create();
		assertTrue(Host.runUntil(() -> stopped(service), 5));
		assertTrue(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
	}
}
