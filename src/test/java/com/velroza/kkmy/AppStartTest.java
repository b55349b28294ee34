/*
 * Drives two app starts end to end against the KkmyServer that ServerTest runs. On a first start,
 * the guide pager leads to MainActivity, whose four tabs load their data from the server. On a
 * later start, WelcomeActivity shows the start picture the home screen fetched and then moves on
 * by itself after a delay. Both tests rely on Host to pump the main looper while HTTP answers
 * arrive. Before building WelcomeActivity they drain the application's record of started
 * activities, so a later getNextStartedActivity returns only what the welcome screen started.
 */
package com.velroza.kkmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.MainActivity;
import com.velroza.kkmy.ui.WelcomeActivity;

/** The start: the first-start guide leads to MainActivity, whose tabs show the server stand-in's data. */
public class AppStartTest extends ServerTest {

	@Test
	public void guideLeadsToMainWhoseTabsShowTheServersData() throws Exception {
		// Signing in first puts a user id in UserInfoPreference, which the publish request below
		// and the cart and mine tabs then use.
		Host.signIn("13800000101");
		// The start runner does the phone's part: the services the app started run, so the location comes in.
		AppStart.run(1000);
		assertEquals("北京", new LocationPreference(RuntimeEnvironment.getApplication()).getLocationCity());
		UserInfoPreference user = new UserInfoPreference(RuntimeEnvironment.getApplication());
		// An inquiry published earlier, so that the consult tab has the pharmacists' dialogs to list.
		post("/kkmy/service/publishService.do?cityCode=110100&serviceText=headache&userId=" + user.getUserID());
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.guide_pager);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Jumps straight to the last page without a smooth scroll. The 100 ms looper run that
		// follows lets the pager settle its children before they are clicked.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
		Host.run(100);
		// Which pager child carries the button is not looked up by id, so every child that has a
		// click listener is clicked.
		for (int i = 0; i < guide.getChildCount(); i++) {
			if (guide.getChildAt(i).hasOnClickListeners()) {
				guide.getChildAt(i).performClick();
			}
		}
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Finishing, starting MainActivity and clearing the open-guide flag together mark the
		// guide as done. The second test clears that flag itself to reach the other path.
		assertTrue(welcome.isFinishing());
		assertFalse(user.getOpenGuide());

		// MainActivity is built from the very intent the welcome screen sent, so whatever extras
		// it carries reach onCreate.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Home: the nearby shops and the top categories of the server's store.
		assertTrue(Host.runUntil(() -> shows(main.findViewById(R.id.list_nearby_shops), "康民大药房(东城店)"), 10));
		assertEquals("感冒发热", ((TextView) main.findViewById(R.id.common_drugs_name1)).getText().toString());
		// Consult: the dialogs the pharmacists of the nearby shops opened on the inquiry.
		main.changeTab(MainActivity.TAB_ASK_EXPERT);
		assertTrue(Host.runUntil(() -> shows(main.findViewById(R.id.lv_dialog), "王药师"), 10));
		// Cart: the signed-in user's (empty) cart.
		main.changeTab(MainActivity.TAB_SHOPPING_CART);
		assertTrue(Host.runUntil(() -> "购物车(0)".equals(((TextView) main.findViewById(R.id.txt_title)).getText().toString()), 10));
		// Mine: the user's account from the user centre.
		main.changeTab(3);
		assertTrue(Host.runUntil(() -> shows(main.findViewById(R.id.tv_user_account), "138****0101"), 10));
	}

	@Test
	public void laterStartShowsTheStartPictureTheHomeFetchedThenMain() throws Exception {
		UserInfoPreference pf = new UserInfoPreference(RuntimeEnvironment.getApplication());
		// With the guide flag cleared, building MainActivity stands for an earlier start whose
		// home screen fetched the ad picture list into the preference. The wait ends once the
		// start picture's path is in that list.
		pf.setOpenGuide(false);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Host.runUntil(() -> pf.getAdPicList().contains("/pic/ad/start.png"), 10));
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.GONE, welcome.findViewById(R.id.guide_pager).getVisibility());
		ImageView picture = (ImageView) welcome.findViewById(R.id.welcome_img);
		// The stand-in's picture (120 px square) in place of the launcher icon the layout holds.
		assertTrue(Host.runUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 120, 10));
		assertEquals(1, pf.getAdCount());
		assertFalse(welcome.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(welcome.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Whether the view or one of its children shows a text containing the given one. */
	private static boolean shows(View view, String text) {
		// A list view makes its row views only when it is laid out. It is therefore measured 480
		// px wide, the width Host uses, and at most 2000 px tall, then laid out before its
		// children are searched.
		if (view instanceof ListView) {
			view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
			view.layout(0, 0, 480, view.getMeasuredHeight());
		}
		// Matching uses contains, so a shop name inside a longer row text still counts.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		// Searches depth-first and returns at the first child whose subtree matches.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sends a POST with only query parameters and no body, and fails the test unless the server
	 * answers 200. The response body is never read.
	 */
	private static void post(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example" + path).openConnection();
		c.setRequestMethod("POST");
		assertEquals(200, c.getResponseCode());
	}
}
