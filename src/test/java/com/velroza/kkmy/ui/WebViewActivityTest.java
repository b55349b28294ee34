/*
 * Opens the web view screen with the intents the home list and a push notice would send, checks
 * the url each one loads, then drives the page's JavaScript bridge directly. The bridge object is
 * fetched from the WebView shadow by its registered name, and its execute method is called by
 * reflection with the JSON a page would send. One message asks to open another page; the other
 * asks for the login state, which is answered by loading a javascript: url.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.UserInfoPreference;

/** The web page screen: an activity page as the home list and an activity notice open it, and its page's bridge. */
public class WebViewActivityTest extends ServerTest {

	private static final String PAGE = "http://img.pharmacy.example/kkmy/upload/activity/detail1.html";

	@Test
	public void activityPageOpensWithTheSignedInUser() throws Exception {
		Host.signIn("13800000901");
		String userId = new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		// As HomeFragment's activity list sends it.
		Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE)
				.putExtra("activityId", 1).putExtra("urlType", 1);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, fromHome).setup().get();
		// From the home list the url extra is used as given with only the user id appended, and no
		// wait is needed.
		assertEquals(PAGE + "?userId=" + userId, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(page.getString(R.string.activity_detail_title), ((TextView) page.findViewById(R.id.title_tv)).getText().toString());

		// As PushManagerUtil's activity notice sends it: the page address comes from the server.
		Intent fromNotice = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("activityId", 1)
				.putExtra("urlType", 3).putExtra("isFromNotice", true);
		WebViewActivity notice = Robolectric.buildActivity(WebViewActivity.class, fromNotice).setup().get();
		WebView web = (WebView) notice.findViewById(R.id.webview);
		// Without a url extra the address comes back from the server, so the load is polled; its
		// query adds the activityId and the login flags.
		assertTrue(Host.runUntil(() -> (PAGE + "?activityId=1&userId=" + userId + "&isLogin=1&appType=1").equals(shadowOf(web).getLastLoadedUrl()), 10));
	}

	@Test
	public void pageBridgeOpensAnotherPageAndAnswersTheLoginState() throws Exception {
		// No user is signed in here, and the login answer below relies on that.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE).putExtra("urlType", 1);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		Object bridge = shadowOf(web).getJavascriptInterface("androidWeb");

		// jsonData is itself a JSON string escaped inside the message, and it carries the new
		// page's title and url.
		call(bridge, "{\"model\":0,\"handler\":\"OpenWebView\",\"jsonData\":\"{\\\"title\\\":\\\"领券\\\",\\\"url\\\":\\\"http://img.pharmacy.example/coupon.html\\\"}\",\"callbackId\":\"c1\"}");
		Host.run(100);
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(WebViewActivity.TYPE_OPEN_WEBVIEW, opened.getIntExtra("urlType", 0));
		assertEquals("领券", opened.getStringExtra("titleStr"));
		assertEquals("http://img.pharmacy.example/coupon.html", opened.getStringExtra("url"));

		call(bridge, "{\"model\":1,\"handler\":\"IsUserLogin\",\"callbackId\":\"c2\"}");
		Host.run(100);
		String answer = shadowOf(web).getLastLoadedUrl();
		// The answer is a call to webMutual.platformCallback carrying the c2 callback id and
		// isLogin false; the answer itself doubles as the failure message.
		assertTrue(answer, answer.startsWith("javascript:webMutual.platformCallback(") && answer.contains("\"isLogin\":false")
				&& answer.contains("c2"));
	}

	/** What the page's script does: androidWeb.execute(json). */
	private static void call(Object bridge, String json) throws Exception {
		// setAccessible lets the reflective call through even when the bridge's class is not
		// public.
		java.lang.reflect.Method execute = bridge.getClass().getMethod("execute", String.class);
		execute.setAccessible(true);
		execute.invoke(bridge, json);
	}
}
