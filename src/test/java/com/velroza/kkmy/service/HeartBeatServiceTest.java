/*
 * Robolectric tests that start HeartBeatService for a signed-in user, wait for a numeric online id
 * in HeartPreference, and count the service's loop threads by their stack frames; the static
 * isStop flag is cleared before and set after each test so that loops can run and then end.
 */
package com.velroza.kkmy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.HeartPreference;

/** The online heartbeat: for a signed-in user it reports to the server and keeps the online id the server answers. */
public class HeartBeatServiceTest extends ServerTest {

	@Before
	public void allowLoop() {
		// Cleared so that a loop started in this test keeps running.
		HeartBeatService.isStop = false;
	}

	@After
	public void stopLoop() {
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

	/** The service loop threads still running. */
	private static long loops() {
		// Counts live threads that have any stack frame from a class nested in HeartBeatService,
		// whose names begin with its name plus "$".
		return Thread.getAllStackTraces().entrySet().stream().filter(t -> t.getKey().isAlive()).filter(t -> java.util.Arrays.stream(t.getValue())
				.anyMatch(f -> f.getClassName().startsWith(HeartBeatService.class.getName() + "$"))).count();
	}

	@Test
	public void oneLoopWhateverTheStartsAndNoneAfterDestroy() throws Exception {
		long before = loops(); // an earlier test's service may still be sleeping
		ServiceController<HeartBeatService> service = Robolectric.buildService(HeartBeatService.class).create();
		service.startCommand(0, 1);
		// A second start on the same service must not add a second loop.
		service.startCommand(0, 2);
		Host.run(300);
		assertEquals(before + 1, loops());
		service.destroy();
		// After destroy, the count must fall back to the baseline taken before the start.
		assertTrue(Host.runUntil(() -> loops() == before, 5));
	}
}
