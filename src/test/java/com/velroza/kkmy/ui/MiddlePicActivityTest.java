/*
 * Opens MiddlePicActivity with a middle-size and an original picture URL. Its button starts
 * OriginalPictureActivity with the original URL and finishes the screen. A tap on the root view
 * just finishes it.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The middle-size picture: its button opens the original picture in its place; a tap outside closes it. */
public class MiddlePicActivityTest extends ServerTest {

	/**
	 * Both URLs go in under the activity's own extra keys.
	 */
	static Intent open() {
		return new Intent(RuntimeEnvironment.getApplication(), MiddlePicActivity.class)
				.putExtra(MiddlePicActivity.MID_PIC_STR, "http://img.pharmacy.example/pic/drug/1001_240-240.png")
				.putExtra(MiddlePicActivity.ORI_PIC_STR, "http://img.pharmacy.example/pic/drug/1001_800-800.png");
	}

	@Test
	public void buttonOpensTheOriginalAndTheBackgroundCloses() throws Exception {
		MiddlePicActivity a = Robolectric.buildActivity(MiddlePicActivity.class, open()).setup().get();
		Host.tap(a.findViewById(R.id.button));
		Intent original = shadowOf(a).getNextStartedActivity();
		assertEquals(OriginalPictureActivity.class.getName(), original.getComponent().getClassName());
		// Only the original URL is passed on, under "url".
		assertEquals("http://img.pharmacy.example/pic/drug/1001_800-800.png", original.getStringExtra("url"));
		assertTrue(a.isFinishing());

		// A new instance is needed because the first one is already finishing.
		MiddlePicActivity b = Robolectric.buildActivity(MiddlePicActivity.class, open()).setup().get();
		Host.tap(b.findViewById(R.id.root));
		assertTrue(b.isFinishing());
	}
}
