/*
 * One Robolectric test walks the app from its first screen to each main tab, pumping the main
 * looper and any started services between steps through Host and runServices. The server starts
 * first and is stopped in finally, so a failing step never leaves it running.
 */
package com.velroza.kkmy;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velroza.kkmy.ui.MainActivity;
import com.velroza.kkmy.ui.WelcomeActivity;

import stub.server.KkmyServer;

/**
 * The app's start in its host: the server stand-in, then WelcomeActivity, which leads to MainActivity;
 * each tab it reaches is saved as a picture under target/screens. Run it with the README's start command.
 * It does the host's part as a phone does: external storage is mounted, and each service the app starts runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		KkmyServer.start();
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// Services started during application setup run here, before the first activity is
			// built.
			run(1000); // the services the app started with itself
			// setup runs create, start and resume, so the activity is fully shown before its
			// picture is taken.
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			Host.picture(welcome, "welcome");
			ViewPager guide = (ViewPager) welcome.findViewById(R.id.guide_pager);
			if (guide.getVisibility() == View.VISIBLE) {
				// First start: the guide's last page leads on when tapped, as a user would.
				guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
				// Lets the page change settle and lay out before the picture.
				Host.run(200);
				Host.picture(welcome, "guide");
				// Every child with a click listener is clicked; a ViewPager keeps only pages near
				// the current one as children, so this reaches the last page.
				for (int i = 0; i < guide.getChildCount(); i++) {
					if (guide.getChildAt(i).hasOnClickListeners()) {
						guide.getChildAt(i).performClick();
					}
				}
			}
			// Each poll runs pending services first, so a service the welcome flow starts can lead
			// to the next activity; the wait is capped at 5.
			Host.runUntil(() -> runServices() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Built from the recorded intent, so MainActivity receives whatever extras the welcome
			// screen set.
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			for (int tab = 0; tab < 4; tab++) {
				main.changeTab(tab);
				// Three seconds per tab leave time for its loading before the picture.
				run(3000);
				System.out.println("Saved " + Host.picture(main, "main-tab" + tab));
			}
		} finally {
			KkmyServer.stop();
		}
	}

	/** Runs the main looper for the given milliseconds, running each service the app starts meanwhile. */
	static void run(int millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// runServices always answers true, so the condition only waits for the end time, but
		// calling it on every poll keeps services running; the cap is millis / 1000 + 1, e.g. 4
		// for 3000.
		Host.runUntil(() -> runServices() && System.currentTimeMillis() > end, millis / 1000 + 1);
	}

	/** Runs each service the app has started since the last call, as the device does (Robolectric only records them); answers true. */
	@SuppressWarnings("unchecked")
	static boolean runServices() throws Exception {
		// Drains the queue of recorded service starts. Each intent must name its component, since
		// the service class is loaded from that name.
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			// Same create-then-startCommand sequence as in UpdateServiceTest, with start id 1
			// every time.
			Robolectric.buildService((Class<? extends Service>) Class.forName(s.getComponent().getClassName()), s).create().startCommand(0, 1);
		}
		return true;
	}
}
