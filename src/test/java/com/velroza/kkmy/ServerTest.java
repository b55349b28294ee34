package com.velroza.kkmy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.KkmyServer;

/** Base of the tests that reach the app's backend: the server stand-in runs, fresh from its data file, for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		KkmyServer.start();
	}

	@AfterClass
	public static void stopServer() {
		KkmyServer.stop();
	}
}
