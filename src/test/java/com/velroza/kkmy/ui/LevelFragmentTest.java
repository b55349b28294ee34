/*
 * Drives a LevelFragment against the test server. It signs a user in and creates one finished
 * pick-up order for them through the server's HTTP endpoints and a stub status call. It then hosts
 * the fragment in a bare FragmentActivity and waits for the experience text and the list rows. The
 * order is created before the fragment is added, so the figures it loads already include it.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.UserInfoPreference;

/** My level: the experience the server counts from finished orders, with today's rows listed below. */
public class LevelFragmentTest extends ServerTest {

	/**
	 * Posts a form body and returns the whole response as one string. setDoOutput(true) makes
	 * HttpURLConnection send a POST, and the \A delimiter makes next() return everything up to the
	 * end of the stream. An empty response body makes next() throw NoSuchElementException.
	 */
	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example/kkmy2.0" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return in.next();
		}
	}

	/** One pick-up order of the user, bought and marked received by the shop. */
	private static void finishedOrder(String userId) throws Exception {
		// The cart line for drug 1001 is synced first so that the order submitted next has
		// something to buy.
		post("/shopCart/synSingleShopCart.do", "userId=" + userId + "&merchantId=1&nrId=1001&num=1");
		String order = post("/order/submitOrder.do", "userId=" + userId + "&merchantId=1&sendType=3&drugData="
				+ URLEncoder.encode("[{\"nrId\":1001}]", "UTF-8"));
		// The order id is pulled from the raw JSON text with a regex instead of being parsed. If
		// no numeric "orderId" is present, the assert message prints the whole response.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"orderId\":(\\d+)").matcher(order);
		assertTrue(order, m.find());
		// Sets the new order's status to 2, which the method's doc calls received by the shop. The
		// stream is opened only to fire the request and is closed at once.
		new URL("http://app.pharmacy.example/stub/setOrderStatus?status=2&orderId=" + m.group(1)).openStream().close();
	}

	@Test
	public void showsExperienceAndTodaysRows() throws Exception {
		Host.signIn("13900000121");
		finishedOrder(new UserInfoPreference(org.robolectric.RuntimeEnvironment.getApplication()).getUserID());
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LevelFragment()).commitNow();
		TextView experience = (TextView) host.findViewById(R.id.tv_experience);
		// Polls with a limit of 5 for the label to read exactly 经验值：10, so one finished order of
		// one drug must be worth 10 experience.
		assertTrue("no experience shown", Host.runUntil(() -> "经验值：10".equals(experience.getText().toString()), 5));
		ListView list = (ListView) host.findViewById(R.id.upRefreshListView);
		// Rows are counted without the list's header and footer views, so exactly one real row
		// stands for today's one order.
		Host.run(200);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
