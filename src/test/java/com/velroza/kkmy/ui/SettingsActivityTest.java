/*
 * Each flow builds SettingsActivity and first clears the services the application started by
 * itself, so getNextStartedService returns only what the tested tap starts. The settings flow
 * flips the rest-time checkbox, leaves the screen, and runs the started SettingService by hand
 * until the preferences report a successful upload. It then compares the backend's restNoRemind
 * with the local flag. The version flow needs mounted external storage before the download is
 * offered. The logout flow confirms the dialog and polls until the backend rejects the old userId.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.callevik.lee.androidcommon.update.UpdateService;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.service.SettingService;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.preferences.Setting_Perferences;

/** Settings (opened from the mine tab): a changed setting reaches the server, the version check, the logout. */
public class SettingsActivityTest extends ServerTest {

	@Test
	public void changedSettingIsUploadedWhenLeaving() throws Exception {
		Host.signIn("13800000301");
		String userId = new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those the app starts with itself
		// One tap flips the rest-time setting; the upload service is only checked after leaving
		// the screen.
		Host.tap(settings.findViewById(R.id.resttime_cb));
		Host.tap(settings.findViewById(R.id.back_btn));
		assertTrue(settings.isFinishing());

		Intent upload = shadowOf(settings).getNextStartedService();
		assertEquals(SettingService.class.getName(), upload.getComponent().getClassName());
		assertEquals(1, upload.getIntExtra("flag", -1));
		Setting_Perferences pf = new Setting_Perferences(RuntimeEnvironment.getApplication());
		// The flag is still false before the service runs, so a later true can only come from this
		// upload.
		assertFalse(pf.getSettingUploadSuccess());
		// Robolectric records started services without running them, so the captured intent is
		// replayed into a built SettingService.
		Robolectric.buildService(SettingService.class, upload).create().startCommand(0, 1);
		assertTrue(Host.runUntil(pf::getSettingUploadSuccess, 10));
		// The expected y or n is taken from the local preference, so the check holds whichever way
		// the tap flipped it.
		assertTrue(api("/user/getUserSetting.do?userId=" + userId).contains("\"restNoRemind\":\"" + (pf.getPerferenceRest() ? "y" : "n")));
	}

	@Test
	public void versionCheckOffersTheServersVersionAndDownloadsIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the download needs a card
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those the app starts with itself
		Host.tap(settings.findViewById(R.id.layout_version_update));
		// The version check is asynchronous, so this waits for a dialog that exists and is
		// showing.
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
		Dialog offer = ShadowDialog.getLatestDialog();
		// The offer text must include the size the backend reports, 12.5M.
		assertTrue(((TextView) offer.findViewById(R.id.custom_dialog_content)).getText().toString().contains("12.5M"));
		Host.tap(offer.findViewById(R.id.custom_dialog_positive));
		// Confirming the offer starts UpdateService with the backend's download address as its url
		// extra.
		Intent download = shadowOf(settings).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://img.pharmacy.example/kkmy2.0/download/app-release.apk", download.getStringExtra("url"));
	}

	@Test
	public void logoutEndsTheSessionHereAndOnTheServer() throws Exception {
		Host.signIn("13800000302");
		String userId = new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those the app starts with itself
		Host.tap(settings.findViewById(R.id.exit_bt));
		Host.run(100); // the dialog comes up
		// Confirming in the dialog ends the session locally at once, as the next three checks
		// show.
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertFalse(AndroidUtils.isLogin(RuntimeEnvironment.getApplication()));
		// The backend side of the logout is asynchronous; polling ends when the settings call for
		// the old userId answers with code 000002.
		assertTrue(Host.runUntil(() -> api("/user/getUserSetting.do?userId=" + userId).contains("\"code\":\"000002\""), 10));
	}

	/** The server stand-in's answer to an API path. */
	static String api(String path) throws Exception {
		// Prefixes the API root before the fetch.
		return stub("/kkmy" + path);
	}

	/** The server stand-in's answer to a path. */
	static String stub(String path) throws Exception {
		// The \A delimiter matches only at the start of input, so next() returns the whole body as
		// one token. An empty body has no token, hence the hasNext check and the empty result.
		try (Scanner in = new Scanner(new URL("http://app.pharmacy.example" + path).openStream(), "UTF-8").useDelimiter("\\A")) {
			return in.hasNext() ? in.next() : "";
		}
	}
}
