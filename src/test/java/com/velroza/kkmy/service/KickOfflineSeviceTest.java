/*
 * Runs KickOfflineSevice directly, built rather than started by a push, in three cases. If the
 * same account signs in on another device, this device is signed out and a notification is posted.
 * If it is the only device, it stays signed in. If the app's screen is in front, a re-login dialog
 * appears whose positive button opens QuickLoginActivity. Each case waits until the service stops
 * itself, the sign that its check has finished. signInElsewhere reaches the server through the
 * same two requests the app's login uses, with a different channel id.
 */
package com.velroza.kkmy.service;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowDialog;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.AboutActivity;
import com.velroza.kkmy.ui.QuickLoginActivity;
import com.velroza.kkmy.ui.RegisterStepTwoActivityTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** The kick-offline check a push starts: when the account signed in on another device, this one is signed out and told. */
public class KickOfflineSeviceTest extends ServerTest {

	/** The same account signs in with its SMS code on another phone (another push channel). */
	private static void signInElsewhere(String phone) throws Exception {
		// A code is requested and then used to log in under the channel "other-phone", so the
		// account's latest login carries a channel id different from this device's.
		post("/kkmy2.0/user/reqVerify.do", "verifyType=5&userTel=" + phone);
		post("/kkmy2.0/user/quickLogin.do", "userTel=" + phone + "&channelid=other-phone&passwordTemp="
				+ RegisterStepTwoActivityTest.smsCode(phone));
	}

	/**
	 * setDoOutput makes the request a POST with the form as its body. Opening the response stream
	 * sends it and waits; HttpURLConnection throws there for an error status, which fails the
	 * test.
	 */
	private static void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		c.getInputStream().close();
	}

	private static boolean stopped(ServiceController<KickOfflineSevice> service) {
		// isStoppedBySelf becomes true once the service calls stopSelf.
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
		// The notification manager must record at least one notification, the sign-out notice.
		assertTrue(shadowOf(nm).size() > 0);
	}

	@Test
	public void soleDeviceStaysSignedIn() throws Exception {
		Host.signIn("13900000172");
		ServiceController<KickOfflineSevice> service = Robolectric.buildService(KickOfflineSevice.class).create();
		assertTrue(Host.runUntil(() -> stopped(service), 5));
		assertTrue(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void openScreenAsksToSignInAgainAtOnce() throws Exception {
		Host.signIn("13900000173");
		AboutActivity open = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The activity manager is made to report a single running task whose top activity is
		// AboutActivity.
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName(open, AboutActivity.class); // the app's screen is in front, as on the phone
		shadowOf((ActivityManager) open.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(front));
		signInElsewhere("13900000173");
		ServiceController<KickOfflineSevice> service = Robolectric.buildService(KickOfflineSevice.class).create();
		assertTrue(Host.runUntil(() -> stopped(service), 5));
		// The latest dialog is the one shown after the service's check, and it must still be
		// showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no re-login dialog on the open screen", dialog != null && dialog.isShowing());
		assertEquals(open.getString(R.string.only_login_alert), ((TextView) dialog.findViewById(R.id.custom_dialog_content)).getText().toString());
		// Host.tap requires the dialog's button to be laid out and visible before it is clicked.
		Host.tap(dialog.findViewById(R.id.custom_dialog_positive));
		// The start is read from the open screen's shadow, so the dialog's button must have
		// started QuickLoginActivity from that screen.
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
	}
}
