/*
 * Robolectric tests of WebActivity started as its callers start it. urlType 1 with an activityId
 * loads an activity detail page built from the ids rather than the passed url. urlType 3 with a
 * contentId loads an article that takes comments. The WebViewClient keeps same-site links in the
 * view and sends other sites to the browser.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.utils.KkmyPreferences;

/** The 2.0 web page: an activity's page (as the activity lists open it) and an article that takes comments. */
public class WebActivityTest extends ServerTest {

	@Test
	public void activityOpensTheServersPageForTheUser() throws Exception {
		Host.signIn("13800001001");
		// The id the old store holds is copied into the 2.0 store below.
		String userId = new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		// The 2.0 screens read the user from the 2.0 store, which the 2.0 LoginActivity fills.
		new KkmyPreferences.UserInfo_Perferences(RuntimeEnvironment.getApplication())
				.saveUserInfo(RuntimeEnvironment.getApplication(), "13800001001", "", userId, null, null);
		// As BuyOrConsultFragment sends it.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", "http://img.pharmacy.example/pic/activity/1.png").putExtra("activityId", "1").putExtra("urlType", "1")
				.putExtra("entranceType", "3");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, start).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The loaded URL carries activityId, the user's id, isLogin=1 and appType=1; the image url
		// passed in the extras is not loaded.
		assertTrue(Host.runUntil(() -> ("http://img.pharmacy.example/kkmy/upload/activity/detail1.html?activityId=1&userId=" + userId
				+ "&isLogin=1&appType=1").equals(shadowOf(web).getLastLoadedUrl()), 10));
		// The title comes from the server's activity 1.
		assertEquals("满40减8", ((TextView) page.findViewById(R.id.tv_activity_title)).getText().toString());
	}

	@Test
	public void articleOpensAndTakesAComment() throws Exception {
		Host.signIn("13800001002");
		// As the health information list sends it.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("urlType", "3").putExtra("contentId", "2");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, start).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// Content id 2 maps to this article page.
		assertTrue(Host.runUntil(() -> "http://img.pharmacy.example/kkmy2.0/upload/content/2.html".equals(shadowOf(web).getLastLoadedUrl()), 10));
		assertEquals(page.getString(R.string.information_details), ((TextView) page.findViewById(R.id.title)).getText().toString());
		// The comment bar shows for this urlType.
		assertEquals(View.VISIBLE, page.findViewById(R.id.comment_ll).getVisibility());

		Host.type(page.findViewById(R.id.comment_et), "很有用");
		Host.tap(page.findViewById(R.id.public_comment_ib));
		// After a post, the view loads a URL containing CommentSucceed, which is what the wait
		// looks for.
		assertTrue(Host.runUntil(() -> shadowOf(web).getLastLoadedUrl().contains("CommentSucceed"), 10));
		// The comment must also be stored on the server with the article.
		assertTrue(SettingsActivityTest.api("/content/getContentDetails.do?contentId=2").contains("很有用"));
	}

	@Test
	public void aLinkToAnotherSiteOpensInTheBrowser() throws Exception {
		// No sign-in is needed for these checks.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("urlType", "3").putExtra("contentId", "2");
		WebActivity page = Robolectric.buildActivity(WebActivity.class, start).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		String article = "http://img.pharmacy.example/kkmy2.0/upload/content/2.html";
		assertTrue(Host.runUntil(() -> article.equals(shadowOf(web).getLastLoadedUrl()), 10));

		// a link on the article's own site stays in the page, which holds the app's bridge
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://img.pharmacy.example/kkmy2.0/upload/content/3.html");
		// The view itself loaded the same-site page.
		assertEquals("http://img.pharmacy.example/kkmy2.0/upload/content/3.html", shadowOf(web).getLastLoadedUrl());
		// another site's page goes to the browser
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example.org/a.html");
		// The other site's address goes out as an ACTION_VIEW intent.
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://news.example.org/a.html", next.getDataString());
		// The view still shows page 3, so the other site was never loaded in it.
		assertEquals("http://img.pharmacy.example/kkmy2.0/upload/content/3.html", shadowOf(web).getLastLoadedUrl());
	}
}
