/*
 * JUnit runs startServer once before a subclass's tests and stopServer after them. Tests in one
 * class therefore share the server's state, such as accounts already signed up, and use different
 * phone numbers to stay apart. Each test runs under RobolectricTestRunner, and after each one any
 * Volley request still under way is cancelled.
 */
package com.velroza.kkmy;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.volley.RequestQueue;
import com.callevik.lee.androidcommon.http.RequestManager;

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

	/** A request still under way when a test ends is cancelled, so that its answer does not reach the next test's app. */
	@After
	public void cancelRequests() throws Exception {
		// The queue is read by reflection from RequestManager's private mRequestQueue field. If
		// that field is renamed, getDeclaredField throws and every test fails in teardown.
		Field queue = RequestManager.class.getDeclaredField("mRequestQueue");
		queue.setAccessible(true);
		RequestQueue requests = (RequestQueue) queue.get(RequestManager.getInstance());
		// The queue is null when nothing has created it yet; then there is nothing to cancel.
		if (requests != null) {
			// A filter that accepts every request cancels all of them. Volley then delivers no
			// response to their listeners.
			requests.cancelAll(request -> true);
		}
	}
}
