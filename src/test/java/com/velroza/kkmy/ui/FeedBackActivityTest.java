/*
 * Sends feedback as a signed-in user and reads back what the stub server kept, expecting both the
 * text and the user's phone. Whitespace-only feedback must instead raise a toast and keep the
 * screen open.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Feedback (opened from SettingsActivity): the text reaches the server with the user's phone. */
public class FeedBackActivityTest extends ServerTest {

	@Test
	public void feedbackIsSentWithTheUsersPhone() throws Exception {
		Host.signIn("13800000501");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		Host.type(feedback.findViewById(R.id.write_evaluation), "送药很快");
		Host.tap(feedback.findViewById(R.id.submit));
		// Submitting is asynchronous, so success is judged by the screen finishing and then by its
		// toast.
		assertTrue(Host.runUntil(feedback::isFinishing, 10));
		assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		// The stub's stored body is the only place the phone number shows up, since the screen
		// never displays it.
		String kept = SettingsActivityTest.stub("/stub/feedback");
		assertTrue(kept, kept.contains("\"feedbackContent\":\"送药很快\"") && kept.contains("\"telephone\":\"13800000501\""));
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		// No sign-in here: the blank check happens before any server call.
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		Host.type(feedback.findViewById(R.id.write_evaluation), "   ");
		Host.tap(feedback.findViewById(R.id.submit));
		// This gives a wrongly sent request time to close the screen, so "not finishing" is a real
		// result.
		Host.run(300);
		assertFalse(feedback.isFinishing());
		assertEquals(feedback.getString(R.string.content_is_null), ShadowToast.getTextOfLatestToast());
	}
}
