/*
 * Starts the system message screen with no server, checks its title against the string resource
 * and taps back, expecting the activity to be finishing. Unlike its neighbours it extends no base
 * class and declares the Robolectric runner itself.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;

/** The system message screen: its title; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

	@Test
	public void showsItsTitleAndBackCloses() {
		SystemMessageActivity a = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		assertEquals(a.getString(R.string.sys_message_string), ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		Host.tap(a.findViewById(R.id.back_btn));
		assertTrue(a.isFinishing());
	}
}
