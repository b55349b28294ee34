package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Recommending the app to others, as the user centre opens it: the SMS button opens a message with the share text. */
public class RecommendToOtherTest extends ServerTest {

	@Test
	public void smsButtonOpensMessageWithShareText() throws Exception {
		RecommendToOther share = Robolectric.setupActivity(RecommendToOther.class);
		assertEquals(share.getString(R.string.share_to_friend), ((TextView) share.findViewById(R.id.title)).getText().toString());
		share.findViewById(R.id.send_sms_iv).performClick();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith(share.getString(R.string.sms_share_content)));
	}
}
