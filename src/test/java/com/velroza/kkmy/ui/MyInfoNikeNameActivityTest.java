/*
 * userCenter fetches the server's user-centre answer as one string, and other tests reuse it. edit
 * opens the nickname screen with a placeholder name, types the new name and taps the right title
 * button. One test expects a name to be saved, handed back and visible on the server. The other
 * expects an empty name to be refused with a toast and the screen to stay open.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Editing the nickname: the new name is saved on the server and handed back; an empty one is refused. */
public class MyInfoNikeNameActivityTest extends ServerTest {

	/** The user as the server's user-centre answer has it. */
	public static String userCenter() throws Exception {
		// The id comes from the stored user info, so a sign-in must run first; otherwise the query
		// carries no real user.
		String id = new com.velroza.kkmy.preferences.UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		// The "\\A" delimiter matches only at the start of the input, so next() returns the whole
		// answer in one token; try-with-resources closes the scanner and the stream.
		try (Scanner in = new Scanner(new URL("http://app.pharmacy.example/kkmy2.0/user/userCenter.do?userId=" + id).openStream(), "UTF-8")
				.useDelimiter("\\A")) {
			return in.next();
		}
	}

	private static MyInfoNikeNameActivity edit(String name) {
		MyInfoNikeNameActivity screen = Robolectric.buildActivity(MyInfoNikeNameActivity.class,
				new Intent().putExtra("nikeName", "未完善")).setup().get();
		Host.type(screen.findViewById(R.id.edit_modified_nikeName), name);
		Host.tap(screen.findViewById(R.id.right_btn));
		return screen;
	}

	@Test
	public void newNameIsSavedAndHandedBack() throws Exception {
		Host.signIn("13900000101");
		MyInfoNikeNameActivity screen = edit("小明");
		assertTrue(Host.runUntil(screen::isFinishing, 5));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("小明", shadowOf(screen).getResultIntent().getStringExtra("nikeName"));
		assertTrue(userCenter().contains("\"userName\":\"小明\""));
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		// No one is signed in here, so the refusal and its toast must come from the screen before
		// anything reaches the server.
		MyInfoNikeNameActivity screen = edit("");
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		// An unfinished screen shows that the empty name was refused rather than handed back.
		assertFalse(screen.isFinishing());
	}
}
