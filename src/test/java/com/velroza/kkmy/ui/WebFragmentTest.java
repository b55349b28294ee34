/*
 * Adds the fragment with a url argument to an empty FragmentActivity, then checks that its web
 * view loaded that url and has JavaScript turned on.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The web page fragment (hosted by no screen of this version: here in a plain activity): the "url" argument's page. */
public class WebFragmentTest extends ServerTest {

	@Test
	public void loadsThePageOfItsArgument() throws Exception {
		WebFragment fragment = new WebFragment();
		Bundle args = new Bundle();
		args.putString("url", "http://img.pharmacy.example/kkmy2.0/upload/content/1.html");
		fragment.setArguments(args);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow runs the transaction at once, so the fragment's view exists on the next line;
		// a plain commit would leave getView null here.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		WebView web = (WebView) fragment.getView().findViewById(R.id.webview);
		assertEquals("http://img.pharmacy.example/kkmy2.0/upload/content/1.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}
}
