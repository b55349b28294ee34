/*
 * Repeats the bundled-page checks for the other rules screen, which shows its title in WebTitle.
 * Back is sent as a KEYCODE_BACK key-down straight to onKeyDown, which must finish the activity.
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

/** The 2.0 service rules (opened from RegisterStepOneActivity): the bundled page. */
public class ServiceRuleTest extends ServerTest {

	@Test
	public void showsTheBundledPageAndCloses() throws Exception {
		ServiceRule screen = Robolectric.buildActivity(ServiceRule.class).setup().get();
		assertEquals("file:///android_asset/serviceRule.html", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(screen.getAssets().open("file:///android_asset/serviceRule.html".substring("file:///android_asset/".length())).available() > 0);
		assertEquals("服务条款", ((TextView) screen.findViewById(R.id.WebTitle)).getText().toString());
		// Only the key-down event is sent, so the screen must act on key-down and not wait for
		// key-up.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}
}
