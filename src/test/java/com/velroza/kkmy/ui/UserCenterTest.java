/*
 * Signs in, gives the user one received review through a stub route and one published service
 * request, then opens the user centre and checks the labels it fills. Logging out goes through a
 * confirm dialog, finishes the screen and starts the login screen with MainActivity as its target.
 * Finally the user centre request is polled until its response holds the code the test expects
 * after logout.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.UserInfoPreference;

/** The 2.0 user centre (opened from ActivityList): the user's counts from the server, and the logout. */
public class UserCenterTest extends ServerTest {

	@Test
	public void showsTheUsersCountsAndLogsOut() throws Exception {
		Host.signIn("13800000801");
		String userId = new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		// The review is created through a stub route rather than through the app, so only the
		// centre's count of received reviews is under test.
		SettingsActivityTest.stub("/stub/reviewUser?merchantId=1&content=good&userId=" + userId);
		SettingsActivityTest.api("/service/publishService.do?cityCode=110100&serviceText=cough&userId=" + userId);

		UserCenter center = Robolectric.buildActivity(UserCenter.class).setup().get();
		TextView received = (TextView) center.findViewById(R.id.evaluation_hint_txt);
		// Only the review count is polled; the other labels are read straight after, so they must
		// be filled by the same time.
		assertTrue(Host.runUntil(() -> "1条".equals(received.getText().toString()), 10));
		assertEquals("1个", ((TextView) center.findViewById(R.id.service_now_hint_txt)).getText().toString());
		assertEquals("0个", ((TextView) center.findViewById(R.id.sservice_order_hint_txt)).getText().toString());
		assertEquals("有新版本", ((TextView) center.findViewById(R.id.soft_update_desc)).getText().toString());
		assertEquals("未设置", ((TextView) center.findViewById(R.id.not_setting)).getText().toString());

		Host.tap(center.findViewById(R.id.exit_btn));
		Host.run(100); // the dialog comes up
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive));
		assertTrue(center.isFinishing());
		Intent login = shadowOf(center).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries MainActivity as a Serializable class under "target".
		assertEquals(MainActivity.class, login.getSerializableExtra("target"));
		assertTrue(Host.runUntil(() -> SettingsActivityTest.api("/user/getUserCenter.do?userId=" + userId).contains("\"code\":\"000002\""), 10));
	}
}
