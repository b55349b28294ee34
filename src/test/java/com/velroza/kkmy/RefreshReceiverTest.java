/*
 * Checks that the list-refresh broadcast makes MyAllServiceActivity reload its rows from the
 * server. One service is published, and the screen is opened and awaited until it shows one row. A
 * second service is then published straight to the server, so only a reload can bring it onto the
 * screen. The test then expects two rows within 5 s of the broadcast. Publishing and row counting
 * come from MyServicesActivityTest.
 */
package com.velroza.kkmy;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;

import com.velroza.kkmy.ui.MyAllServiceActivity;
import com.velroza.kkmy.ui.MyServicesActivityTest;

/** The refresh receiver a list screen registers: the list-refresh broadcast reloads the list from the server. */
public class RefreshReceiverTest extends ServerTest {

	@Test
	public void refreshBroadcastReloadsTheList() throws Exception {
		Host.signIn("13900000151");
		MyServicesActivityTest.publish("买感冒药", 1);
		MyAllServiceActivity screen = Robolectric.setupActivity(MyAllServiceActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.upRefreshListView);
		assertTrue(Host.runUntil(() -> MyServicesActivityTest.rows(list) == 1, 5));
		MyServicesActivityTest.publish("买退烧药", 1);
		// The broadcast is sent application-wide with only an action, so it is delivered to the
		// receiver the screen registered.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velroza.action.refreshList"));
		assertTrue("the broadcast did not reload the list", Host.runUntil(() -> MyServicesActivityTest.rows(list) == 2, 5));
	}
}
