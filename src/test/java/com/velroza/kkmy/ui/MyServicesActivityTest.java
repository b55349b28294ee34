/*
 * publish posts a text service straight to the server as the signed-in user, and other tests reuse
 * it. rows counts the data rows of a list. The test publishes two services and opens my services
 * on the booked tab, which must be empty. Switching to the immediate tab must list both services,
 * newest first.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.UserInfoPreference;

/** My services, as the user centre's booking entry opens it: no booked services; the immediate tab lists the user's published ones. */
public class MyServicesActivityTest extends ServerTest {

	/** Publishes a text service for the signed-in user, in the form the send-inquiry screen sends. */
	public static void publish(String text, int serviceType) throws Exception {
		// The user id is read from the stored user info, so the caller must be signed in.
		String userId = new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example/kkmy2.0/service/publishService.do").openConnection();
		// setDoOutput makes the connection send the written body as a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The body is a form: a fixed address, coordinates and city code, and the text wrapped
			// as a one-item JSON array of type 1. Each part is URL-encoded so the Chinese address
			// and the JSON survive; the text goes into the JSON as given.
			out.write(("userId=" + userId + "&serviceType=" + serviceType + "&serviceAddress=" + URLEncoder.encode("东四北大街1号", "UTF-8")
					+ "&serviceLatitude=39.928&serviceLongitude=116.417&cityCode=110100&serviceText="
					+ URLEncoder.encode("[{\"type\":1,\"content\":\"" + text + "\"}]", "UTF-8"))
					.getBytes("UTF-8"));
		}
		// Opening the response stream sends the request and waits for the answer; the answer body
		// is not read.
		c.getInputStream().close();
	}

	/**
	 * Adapter count less header and footer views, the number of services shown.
	 */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void bookedTabIsEmptyAndImmediateTabListsPublishedServices() throws Exception {
		Host.signIn("13900000131");
		publish("感冒药送到家", 1);
		publish("咳嗽怎么办", 1);
		MyServicesActivity screen = Robolectric.buildActivity(MyServicesActivity.class, new Intent().putExtra("tab_index", 1)).setup().get();
		// The booked list gets time to load before it is checked for zero rows.
		Host.run(500);
		assertEquals(0, rows((ListView) screen.findViewById(R.id.reserve_lv)));
		// The tab at index 0 of the tab widget opens the immediate list.
		Host.tap(((android.widget.TabHost) screen.findViewById(R.id.published_tabhost)).getTabWidget().getChildTabViewAt(0));
		ListView list = (ListView) screen.findViewById(R.id.promptly_lv);
		assertTrue("the services were not listed", Host.runUntil(() -> rows(list) == 2, 5));
		android.view.View first = Host.row(list, list.getHeaderViewsCount());
		// The service published second is the first row, so the newest comes first.
		assertEquals("咳嗽怎么办", ((TextView) first.findViewById(R.id.myservice_list_content)).getText().toString());
	}
}
