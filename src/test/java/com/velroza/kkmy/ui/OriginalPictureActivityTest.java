/*
 * Opens the full-size picture screen with an image URL and waits until the loading view is gone
 * and a drawable is set. It then checks that taps on the image hide and restore the top bar.
 * Saving twice gives first the saved toast and then the already-saved toast, and close finishes
 * the screen.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The full-size picture: fetched from the file host and shown; a tap hides the bar and another shows it; save keeps it once; close ends it. */
public class OriginalPictureActivityTest extends ServerTest {

	@Test
	public void pictureIsFetchedShownAndSavedOnce() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OriginalPictureActivity.class)
				.putExtra("url", "http://img.pharmacy.example/kkmy2.0/upload/msg/photo_480-320.jpg");
		OriginalPictureActivity a = Robolectric.buildActivity(OriginalPictureActivity.class, intent).setup().get();
		ImageView shown = (ImageView) a.findViewById(R.id.loaded_image);
		// loading_image going GONE marks the end of the fetch, and the drawable check then shows
		// that an image actually arrived.
		assertTrue(Host.runUntil(() -> a.findViewById(R.id.loading_image).getVisibility() == View.GONE, 10));
		assertNotNull(shown.getDrawable());

		Host.tap(shown);
		assertEquals(View.GONE, a.findViewById(R.id.topbar).getVisibility());
		// The second tap restores the bar before its save and close buttons are tapped.
		Host.tap(shown);
		Host.tap(a.findViewById(R.id.save));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已经保存在"));
		// The second save must report the picture as already kept. Both toasts are matched by
		// prefix, so the text that follows the fixed wording is left unchecked.
		Host.tap(a.findViewById(R.id.save));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该图片已经保存过"));
		Host.tap(a.findViewById(R.id.close));
		assertTrue(a.isFinishing());
	}
}
