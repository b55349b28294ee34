package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** A hot drug of a shop (2.0 detail): its text and price from the server; buying opens the conversation with the shop. */
public class RexiaoDrugTest extends ServerTest {

	private final List<ActivityController<RexiaoDrug>> opened = new ArrayList<ActivityController<RexiaoDrug>>();

	/** The screens opened are left paused: their picture timer then waits instead of turning on in later tests. */
	@After
	public void leave() {
		for (ActivityController<RexiaoDrug> c : opened) {
			c.get().timeFlag = true; // else its one-second thread, still due from the resume, turns the timer on again
			c.pause();
		}
	}

	RexiaoDrug open(String drugId, String merchantId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RexiaoDrug.class);
		intent.putExtra("drugId", drugId);
		intent.putExtra("merchantId", merchantId);
		ActivityController<RexiaoDrug> c = Robolectric.buildActivity(RexiaoDrug.class, intent).setup();
		opened.add(c);
		RexiaoDrug a = c.get();
		TextView name = (TextView) a.findViewById(R.id.drugname_tv);
		assertTrue(runTicking(() -> name.getText().length() > 0, 10));
		return a;
	}

	/**
	 * Host.runUntil with the clock moving: the screen's picture gallery scrolls by flings, which
	 * end only as time passes, and the host's clock stands while its looper idles. So the main
	 * looper's tasks are run one at a time here, each moving the clock on by a few milliseconds.
	 */
	static boolean runTicking(Callable<Boolean> condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		do {
			for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
				ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			}
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	@Test
	public void shopDrugShowsAndBuyStartsAConversation() throws Exception {
		Host.signIn("13800000033");
		RexiaoDrug a = open("1001", "1");
		assertEquals("复方氨酚烷胺片", ((TextView) a.findViewById(R.id.drugname_tv)).getText().toString());
		assertEquals("缓解普通感冒引起的发热、头痛、鼻塞。", ((TextView) a.findViewById(R.id.function_cure_tv)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.discount_tv)).getText().length() > 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.add_buylinear).getVisibility());

		a.findViewById(R.id.buy_thedrug).performClick();
		boolean started = runTicking(() -> shadowOf(a).peekNextStartedActivity() != null, 10);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), started);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MyConversationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("复方氨酚烷胺片", next.getStringExtra("drugName"));
	}

	@Test
	public void withoutAShopOnlyTheChestButtonShows() throws Exception {
		RexiaoDrug a = open("1004", null);
		assertEquals(View.GONE, a.findViewById(R.id.add_buylinear).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.addbox_drugbox).getVisibility());
	}
}
