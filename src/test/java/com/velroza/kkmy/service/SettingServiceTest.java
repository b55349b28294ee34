/*
 * Checks that the settings service, started with flag 0, pulls the signed-in user's settings from
 * the server and writes them over the values stored on the device. The server side is seeded
 * through a plain HTTP call and the device side through Setting_Perferences, so each assertion can
 * tell which side won.
 */
package com.velroza.kkmy.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.Setting_Perferences;
import com.velroza.kkmy.preferences.UserInfoPreference;

/** The settings service as the mine tab starts it (flag 0): the user's settings on the server become the device's. */
public class SettingServiceTest extends ServerTest {

	@Test
	public void fetchedSettingsReplaceTheDevicesOnes() throws Exception {
		Host.signIn("13800000401");
		String userId = new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		// Saved earlier from another device.
		new URL("http://app.pharmacy.example/kkmy/user/saveUserSetting.do?userId=" + userId
				+ "&restNoRemind=n&replyRemind=n&activityRemind=y&wifiShowImage=y").openStream().close();
		Setting_Perferences pf = new Setting_Perferences(RuntimeEnvironment.getApplication());
		// The device values are written before the service starts, so the assertions below can
		// only pass if the fetch overwrote them.
		pf.saveSetting(RuntimeEnvironment.getApplication(), true, true, false, true, false, true);

		Intent fetch = new Intent(RuntimeEnvironment.getApplication(), SettingService.class).putExtra("flag", 0);
		Robolectric.buildService(SettingService.class, fetch).create().startCommand(0, 1);
		// The fetch finishes asynchronously, so getSettingInfoSuccess is polled with a limit of
		// 10. The four reads below only mean something once it reports true.
		assertTrue(Host.runUntil(pf::getSettingInfoSuccess, 10));
		assertFalse(pf.getPerferenceRest());
		assertFalse(pf.getPerferenceMessage());
		assertTrue(pf.getPerferenceiAvtivity());
		assertTrue(pf.getPerferenceIswifi());
	}
}
