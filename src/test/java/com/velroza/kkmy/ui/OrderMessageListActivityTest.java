/*
 * Runs on the plain Robolectric runner without the ServerTest base, so no sign-in or server setup
 * happens. The title, the five rows and the fifth row's text are read straight after setup, and
 * the back button must finish the activity at once.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;

/** A shop's messages: its title and messages; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class OrderMessageListActivityTest {

	@Test
	public void showsTheShopsMessagesAndBackCloses() {
		OrderMessageListActivity a = Robolectric.buildActivity(OrderMessageListActivity.class).setup().get();
		assertEquals("示例商户", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.order_message_lv);
		// Five rows are expected right after setup, with no polling.
		assertEquals(5, CommonSteps.rows(list));
		// Index 4 is the last of the five rows.
		assertTrue(((TextView) CommonSteps.row(list, 4).findViewById(R.id.message_content_tv)).getText().toString().contains("新乐敦眼药水"));
		Host.tap(a.findViewById(R.id.back_btn));
		// isFinishing is checked straight after the tap, with no looper run in between.
		assertTrue(a.isFinishing());
	}
}
