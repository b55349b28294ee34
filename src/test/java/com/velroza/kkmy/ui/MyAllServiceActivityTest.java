/*
 * Publishes two services of types 1 and 2 for a new account and opens MyAllServiceActivity. Its
 * total tab must list both, and after the btn_query tab is tapped, only the type 2 inquiry.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** All my services: the total tab lists every service of the user, the inquiry tab only the inquiries. */
public class MyAllServiceActivityTest extends ServerTest {

	@Test
	public void totalTabListsAllAndInquiryTabOnlyInquiries() throws Exception {
		Host.signIn("13900000141");
		MyServicesActivityTest.publish("买感冒药", 1);
		MyServicesActivityTest.publish("咨询用药", 2);
		MyAllServiceActivity screen = Robolectric.setupActivity(MyAllServiceActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.upRefreshListView);
		// rows counts data rows only, and the loading wait is limited to 5.
		assertTrue("the total tab did not list both", Host.runUntil(() -> MyServicesActivityTest.rows(list) == 2, 5));
		Thread.sleep(2100);
		Host.tap(screen.findViewById(R.id.btn_query));
		// The same ListView is reused by the inquiry tab, so the row count changing to 1 shows the
		// filter applied.
		assertTrue("the inquiry tab did not list one", Host.runUntil(() -> MyServicesActivityTest.rows(list) == 1, 5));
	}
}
