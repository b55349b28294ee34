/*
 * Starts DownLoadService the way a first location fix does, with intentFlag 1 and an area code. It
 * then waits until the splash preference holds a file path. The file at that path must decode to a
 * 120 px wide bitmap. WelcomeActivity, with the guide turned off, must then show that same
 * picture.
 */
package com.velroza.kkmy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.WelcomeActivity;
import com.velroza.kkmy.utils.KkmyPreferences;

/** The download service as the map starts it on its first fix (intentFlag 1): the start picture of the region. */
public class DownLoadServiceTest extends ServerTest {

	@Test
	public void startPictureIsSavedAndShownAtTheNextStart() throws Exception {
		// External storage is reported as mounted before the service starts, so it has somewhere
		// to save the picture.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), DownLoadService.class).putExtra("intentFlag", 1)
				.putExtra("adCode", "110101");
		// startCommand(0, 1) passes flags 0 and start id 1, which runs onStartCommand with the
		// intent above.
		Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);

		KkmyPreferences.SplashImage_Perferences splash = new KkmyPreferences.SplashImage_Perferences(RuntimeEnvironment.getApplication());
		// The service saves the picture asynchronously, so the test waits up to 10 s for the
		// preference to gain a path. The path is read from the preference rather than assumed.
		assertTrue(Host.runUntil(() -> !TextUtils.isEmpty(splash.getPerferenceImageUrl()), 10));
		File picture = new File(splash.getPerferenceImageUrl());
		// The saved file is decoded directly, so the test proves it is a valid image of the served
		// picture's width.
		assertEquals(120, BitmapFactory.decodeFile(picture.getPath()).getWidth());

		new UserInfoPreference(RuntimeEnvironment.getApplication()).setOpenGuide(false);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ImageView shown = (ImageView) welcome.findViewById(R.id.welcome_img);
		// The width is checked right after setup, without pumping the looper, so the welcome
		// screen must take the saved picture from disk during its own creation.
		assertEquals(120, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}
}
