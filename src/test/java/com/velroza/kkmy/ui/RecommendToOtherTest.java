/*
 * Drives the share screen's SMS button and inspects the view intent it starts. Without an activity
 * ID the message is the share text alone. With one, the screen loads from the server, hides its
 * progress view and later appends a short link to the text, which the test waits for before
 * reading the message.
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
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Share to a friend: the SMS button opens a message holding the share text, and an activity's share ends in its short link. */
public class RecommendToOtherTest extends ServerTest {

	/** Taps the SMS button and answers the message's text. */
	private static String smsBody(RecommendToOther share) {
		// The SMS intent is taken off the application's started-activity queue, so every call to
		// this helper needs a fresh tap.
		Host.tap(share.findViewById(R.id.send_sms_iv));
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// An smsto: URI with no number leaves the recipient for the user to choose.
		assertEquals("smsto:", sms.getDataString());
		return sms.getStringExtra("sms_body");
	}

	@Test
	public void smsButtonOpensMessageWithShareText() throws Exception {
		RecommendToOther share = Robolectric.setupActivity(RecommendToOther.class);
		assertEquals(share.getString(R.string.share_to_friend), ((TextView) share.findViewById(R.id.title)).getText().toString());
		assertEquals("no short link comes without an activity", share.getString(R.string.sms_share_content), smsBody(share));
	}

	@Test
	public void activityShareEndsInItsShortLink() throws Exception {
		RecommendToOther share = Robolectric.buildActivity(RecommendToOther.class, new Intent().putExtra("activityId", "1")).setup().get();
		// The progress view going to GONE marks the screen's data load as done; the short link is
		// not certain to be there yet.
		assertTrue(Host.runUntil(() -> share.findViewById(R.id.progress).getVisibility() == View.GONE, 10));
		Host.run(2000); // the short link comes in while a person looks at the screen
		String body = smsBody(share);
		// (?s) lets the pattern span line breaks in the message, and the link has to end the text.
		assertTrue(body, body.startsWith(share.getString(R.string.sms_share_content)) && body.matches("(?s).*http://t\\.cn/\\w+"));
	}
}
