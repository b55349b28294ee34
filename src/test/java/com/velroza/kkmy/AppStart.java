package com.velroza.kkmy;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velroza.kkmy.ui.MainActivity;
import com.velroza.kkmy.ui.WelcomeActivity;

import stub.server.KkmyServer;

/**
 * The app's start in its host: the server stand-in, then WelcomeActivity, which leads to MainActivity;
 * each tab it reaches is saved as a picture under target/screens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		KkmyServer.start();
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			Host.picture(welcome, "welcome");
			ViewPager guide = (ViewPager) welcome.findViewById(R.id.guide_pager);
			if (guide.getVisibility() == View.VISIBLE) {
				// First start: the guide's last page leads on when tapped, as a user would.
				guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
				Host.run(200);
				Host.picture(welcome, "guide");
				for (int i = 0; i < guide.getChildCount(); i++) {
					if (guide.getChildAt(i).hasOnClickListeners()) {
						guide.getChildAt(i).performClick();
					}
				}
			}
			Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			for (int tab = 0; tab < 4; tab++) {
				main.changeTab(tab);
				Host.run(3000);
				System.out.println("Saved " + Host.picture(main, "main-tab" + tab));
			}
		} finally {
			KkmyServer.stop();
		}
	}
}
