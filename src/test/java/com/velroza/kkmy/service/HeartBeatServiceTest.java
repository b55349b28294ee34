/*
 * Signs in, starts HeartBeatService and waits up to 5 s for HeartPreference to hold an online id
 * made only of digits, the id the server answered. After the test, the service's static isStop
 * flag is set, so its loop ends and does not keep reporting during later tests.
 */
package com.velroza.kkmy.service;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.HeartPreference;

/** The online heartbeat: for a signed-in user it reports to the server and keeps the online id the server answers. */
public class HeartBeatServiceTest extends ServerTest {

	@After
	public void stopLoop() {
		// isStop is static, so it stops the loop of every HeartBeatService instance at once.
		HeartBeatService.isStop = true;
	}

	@Test
	public void heartbeatKeepsTheOnlineId() throws Exception {
		Host.signIn("13900000161");
		Robolectric.buildService(HeartBeatService.class).create().startCommand(0, 1);
		HeartPreference heart = new HeartPreference(RuntimeEnvironment.getApplication());
		assertTrue("no online id kept: " + heart.getOnlineId(),
				Host.runUntil(() -> heart.getOnlineId() != null && heart.getOnlineId().matches("\\d+"), 5));
	}
}
