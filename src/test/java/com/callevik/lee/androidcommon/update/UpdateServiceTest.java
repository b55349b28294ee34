/*
 * Drives UpdateService with a download URL and checks, through Robolectric's shadows, the install
 * intent it starts, the file that intent points at, and that the service stops itself.
 */
package com.callevik.lee.androidcommon.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Intent;
import android.os.Environment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.ServerTest;

/** The update service as the update offer starts it: the server's apk is downloaded, then handed to the installer. */
public class UpdateServiceTest extends ServerTest {

	@Test
	public void downloadsTheApkThenOffersItsInstall() throws Exception {
		// Storage is reported as mounted before the service starts, as a phone would report it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
				.putExtra("url", "http://img.pharmacy.example/kkmy2.0/download/app-release.apk");
		// create followed by startCommand, with flags 0 and start id 1, runs the service the way
		// the system does after startService.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);

		// Polls until the application has recorded a started activity; the test fails if
		// Host.runUntil gives up first.
		assertTrue(Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path points at the saved file, whose name must be the last segment of
		// the URL.
		File apk = new File(install.getData().getPath());
		assertEquals("app-release.apk", apk.getName());
		// Reading the whole file checks that bytes really arrived, not only that a file with the
		// right name exists.
		assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).contains("app-release.apk"));
		// The service must have stopped itself by the time the install intent is out.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
