/*
 * Robolectric tests of MessageSettingsActivity. Clearing messages through the confirm dialog is
 * checked against the server's message list. A switch tap is checked against SettingsManager and
 * against the SettingService started on back. The quiet-hours pickers, which come one after the
 * other, are checked against the start and end labels, including across a recreate.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preference.SettingsManager;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.service.SettingService;

/** Message settings: clearing all messages on the server, and a changed switch uploaded on leaving. */
public class MessageSettingsActivityTest extends ServerTest {

	@Test
	public void clearsTheUsersMessagesAndUploadsTheSwitches() throws Exception {
		Host.signIn("13800000701");
		String userId = new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		// Precondition: the user's message list on the server holds a message containing 欢迎, and
		// its absence later proves the clear.
		assertTrue(SettingsActivityTest.api("/messageCenter/getMessageCenterList.do?userId=" + userId).contains("欢迎"));
		MessageSettingsActivity screen = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those the app starts with itself

		Host.tap(screen.findViewById(R.id.empty_msg_bt));
		Host.run(100); // the dialog comes up
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
		assertTrue(Host.runUntil(() -> !SettingsActivityTest.api("/messageCenter/getMessageCenterList.do?userId=" + userId).contains("欢迎"), 10));

		// The switch is expected to be on at first, so one tap turns it off.
		CheckBox order = (CheckBox) screen.findViewById(R.id.orer_cb);
		assertTrue(order.isChecked());
		Host.tap(order);
		// The tap is stored at once, before the screen is left.
		assertFalse(new SettingsManager(RuntimeEnvironment.getApplication()).isOrderMsgEnabled());
		Host.run(300);
		// Back finishes the screen with RESULT_OK and starts SettingService with flag 1; the
		// services cleared above make this the first one found.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent upload = shadowOf(screen).getNextStartedService();
		assertEquals(SettingService.class.getName(), upload.getComponent().getClassName());
		assertEquals(1, upload.getIntExtra("flag", -1));
	}

	@Test
	public void quietHoursArePickedStartThenEnd() throws Exception {
		MessageSettingsActivity screen = Robolectric.buildActivity(MessageSettingsActivity.class).setup().get();
		Host.tap(screen.findViewById(R.id.relative_time));
		// The first pair goes to the start picker and the second to the end picker, shown below as
		// 22:30 and 07:05.
		int[][] picked = { { 22, 30 }, { 7, 5 } };
		for (int[] time : picked) {
			Host.run(100); // the picker comes up
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateTime(time[0], time[1]);
			Host.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		}
		assertEquals("22:30", ((TextView) screen.findViewById(R.id.tv_starttime)).getText().toString());
		// Hour 7 and minute 5 are each padded to two digits.
		assertEquals("07:05", ((TextView) screen.findViewById(R.id.tv_endtime)).getText().toString());
	}

	@Test
	public void aPickerOpenWhenThePhoneTurnsReportsToTheNewScreen() throws Exception {
		ActivityController<MessageSettingsActivity> turning = Robolectric.buildActivity(MessageSettingsActivity.class).setup();
		Host.tap(turning.get().findViewById(R.id.relative_time));
		Host.run(100);
		turning.recreate(); // the screen is made anew with its open picker
		Host.run(100);
		// The picker shown after the recreate is the one restored with the screen.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(21, 0);
		Host.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		// The chosen time must land on the recreated activity, not on the one that was destroyed.
		assertEquals("21:00", ((TextView) turning.get().findViewById(R.id.tv_starttime)).getText().toString());
	}
}
