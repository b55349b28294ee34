/*
 * Checks the about screen opened from SettingsActivity: its WebView loads a bundled asset page,
 * the title, version and address texts are set, and the back button finishes the screen. The asset
 * is also opened directly, so a page that is loaded by name but missing from the assets fails the
 * test.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.webkit.WebView;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The about screen (opened from SettingsActivity): the bundled page, the version and the address. */
public class AboutActivityTest extends ServerTest {

	@Test
	public void showsTheBundledPageAndCloses() throws Exception {
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("file:///android_asset/aboutKKMYForU4.0.html", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(screen.getAssets().open("file:///android_asset/aboutKKMYForU4.0.html".substring("file:///android_asset/".length())).available() > 0);
		assertEquals("关于我们", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("当前版本：v1.0", ((TextView) screen.findViewById(R.id.versions_tv)).getText().toString());
		assertEquals("www.velroza.com", ((TextView) screen.findViewById(R.id.url_tv)).getText().toString());
		Host.tap(screen.findViewById(R.id.back_btn));
		assertTrue(screen.isFinishing());
	}
}
