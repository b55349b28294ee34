/*
 * Runs the same checks against the About activity opened from UserCenter. This screen has a
 * different bundled page and title view id, and its version label has no colon. It is closed
 * through the hardware back key rather than a button.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The 2.0 about screen (opened from UserCenter): the bundled page, the version and the address. */
public class AboutTest extends ServerTest {

	@Test
	public void showsTheBundledPageAndCloses() throws Exception {
		About screen = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("file:///android_asset/aboutKKMYForU2.0.html", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(screen.getAssets().open("file:///android_asset/aboutKKMYForU2.0.html".substring("file:///android_asset/".length())).available() > 0);
		assertEquals("关于我们", ((TextView) screen.findViewById(R.id.WebTitle)).getText().toString());
		assertEquals("当前版本v1.0", ((TextView) screen.findViewById(R.id.versions_tv)).getText().toString());
		assertEquals("www.velroza.com", ((TextView) screen.findViewById(R.id.url_tv)).getText().toString());
		// onKeyDown is called directly with a back-key down event, so the test relies on About
		// itself finishing on KEYCODE_BACK.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}
}
