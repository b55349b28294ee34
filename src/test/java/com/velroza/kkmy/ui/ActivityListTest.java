/*
 * Checks the promotions list as the discovery tab opens it: the server's rows carry an unread
 * mark, tapping one opens its web page and hides the mark, and the read state survives reopening
 * the screen. open builds the screen and waits for it to load. unreadMark reads the visibility of
 * one row's mark.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.fragment.DiscoveryFragment;

/** The activity list: every activity, new ones marked unread; opening one marks it read for good and opens its page. */
public class ActivityListTest extends ServerTest {

	static ActivityList open() throws Exception {
		// The from extra names DiscoveryFragment, the caller this test imitates.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityList.class).putExtra("from", DiscoveryFragment.class.getSimpleName());
		ActivityList a = Robolectric.buildActivity(ActivityList.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.myactivity_list);
		// Every caller relies on exactly the server's two rows being bound before it goes on.
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == 2, 10));
		return a;
	}

	static int unreadMark(ActivityList a, int row) {
		return CommonSteps.row((ListView) a.findViewById(R.id.myactivity_list), row).findViewById(R.id.is_read_img).getVisibility();
	}

	@Test
	public void openingAnActivityMarksItRead() throws Exception {
		Host.signIn("13800000603");
		ActivityList a = open();
		ListView list = (ListView) a.findViewById(R.id.myactivity_list);
		assertEquals("满40减8", ((TextView) CommonSteps.row(list, 0).findViewById(R.id.activity_name_txt)).getText().toString());
		assertEquals(View.VISIBLE, unreadMark(a, 0));
		// tapItem positions count header views, so the first data row sits at
		// getHeaderViewsCount().
		Host.tapItem(list, list.getHeaderViewsCount());
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1", page.getStringExtra("activityId"));
		assertEquals("4", page.getStringExtra("entranceType"));
		assertEquals(View.GONE, unreadMark(a, 0));

		// A fresh screen must still hide the first row's mark, which shows the read state outlives
		// the screen. The untouched second row keeps its mark.
		ActivityList again = open();
		assertEquals(View.GONE, unreadMark(again, 0));
		assertEquals(View.VISIBLE, unreadMark(again, 1));
	}
}
