/*
 * Checks that ActivityDetail shows exactly what its static toActivity launcher puts in the intent.
 * The launcher is called from a bare host activity, and the intent it started is captured and used
 * to build the detail screen. That way both the writing and the reading of the extras are covered.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;

/** A promotion's detail: title, date range and content as its card handed them over. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {

	@Test
	public void showsWhatTheCardHandedOver() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
		Activity card = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityDetail.toActivity(card, "换季促销", day.parse("2015.06.01").getTime(),
				day.parse("2015.06.30").getTime(), "全场八折");
		ActivityDetail a = Robolectric.buildActivity(ActivityDetail.class,
				shadowOf(card).getNextStartedActivity()).setup().get();
		assertEquals("换季促销", ((TextView) a.findViewById(R.id.tv_activity_title)).getText().toString());
		// The start and end times go in as millisecond values parsed from dot-separated days. They
		// come out reformatted with dashes and joined by " - ".
		assertEquals("2015-06-01 - 2015-06-30", ((TextView) a.findViewById(R.id.tv_activity_time)).getText().toString());
		assertEquals("全场八折", ((TextView) a.findViewById(R.id.tv_activity_content)).getText().toString());
		Host.tap(a.findViewById(R.id.btn_back));
		assertEquals(true, a.isFinishing());
	}
}
