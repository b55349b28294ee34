/*
 * Reads the URL the WebView last loaded from its Robolectric shadow. It then opens the same file
 * through AssetManager to prove it is packaged and not empty, checks the title text, and checks
 * that back_btn finishes the screen.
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

/** The service rules (opened from QuickLoginActivity): the bundled page. */
public class ServiceRuleActivityTest extends ServerTest {

	@Test
	public void showsTheBundledPageAndCloses() throws Exception {
		ServiceRuleActivity screen = Robolectric.buildActivity(ServiceRuleActivity.class).setup().get();
		assertEquals("file:///android_asset/serviceRule.html", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
		// Stripping the asset URL prefix leaves the bare asset name that AssetManager.open
		// expects.
		assertTrue(screen.getAssets().open("file:///android_asset/serviceRule.html".substring("file:///android_asset/".length())).available() > 0);
		assertEquals("服务条款", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
		Host.tap(screen.findViewById(R.id.back_btn));
		assertTrue(screen.isFinishing());
	}
}
