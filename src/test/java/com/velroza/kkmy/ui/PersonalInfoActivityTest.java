/*
 * Opens a staff member's profile with the scan request code and waits for the server's card to
 * fill in the name, invite code and shop. It then taps follow and waits for the button to switch
 * to cancel. A second, fresh screen for the same staff member proves the follow was kept on the
 * server and not only on the first screen's label.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** A pharmacist's profile, opened from a scan: the server's staff card is shown and the follow button follows. */
public class PersonalInfoActivityTest extends ServerTest {

	/**
	 * Reads a TextView's current text as a String, for use in the polled conditions below.
	 */
	private static String text(PersonalInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStaffAndFollows() throws Exception {
		Host.signIn("13900000071");
		// The signed-in user opens staff member 1, with requestCode set to
		// PersonalInfoActivity.FROM_CAPTURE.
		PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PersonalInfoActivity.class).putExtra("merchantStaffId", 1).putExtra("requestCode", PersonalInfoActivity.FROM_CAPTURE)).setup().get();
		// The card loads asynchronously, so the username is polled. The remaining fields are read
		// once, right after it appears.
		assertTrue("the staff card was not shown", Host.runUntil(() -> "王药师".equals(text(screen, R.id.tv_username)), 5));
		assertEquals("KM1001", text(screen, R.id.tv_invite_code));
		assertEquals("康民大药房(东城店)", text(screen, R.id.tv_drugshop_name));
		assertEquals(screen.getString(R.string.lb_btn_notice), text(screen, R.id.btn_notice));
		Host.tap(screen.findViewById(R.id.btn_notice));
		assertTrue("following did not change the button",
				Host.runUntil(() -> screen.getString(R.string.lb_cancel_notice).equals(text(screen, R.id.btn_notice)), 5));
		// Nothing carries over from the first screen, so this screen's button can show cancel only
		// if the server now reports the follow.
		PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PersonalInfoActivity.class).putExtra("merchantStaffId", 1).putExtra("requestCode", PersonalInfoActivity.FROM_CAPTURE)).setup().get();
		assertTrue("the server did not keep the follow",
				Host.runUntil(() -> again.getString(R.string.lb_cancel_notice).equals(text(again, R.id.btn_notice)), 5));
	}
}
