/*
 * Opens the diagnosis screen twice. Built directly with no one signed in, its user line reads the
 * signed-out text. After sign-in, it is built from the intent that DiagnoseActivity.start records
 * on a plain Activity. It then shows the user id in parentheses at the end of the user line, the
 * configured server host and the package name. Its web button starts WebViewActivity with fromTest
 * true, and its back button finishes it.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.preferences.UserInfoPreference;

/** The diagnosis screen (DiagnoseActivity.start): the session, the server, the test page. */
public class DiagnoseActivityTest extends ServerTest {

	@Test
	public void showsTheSessionAndOpensTheApiTestPage() throws Exception {
		TextView user = (TextView) Robolectric.buildActivity(DiagnoseActivity.class).setup().get().findViewById(R.id.tv_userinfo);
		assertEquals("未登录", user.getText().toString());

		Host.signIn("13800000601");
		// A bare Activity acts as the caller, so start can run and its recorded intent can be
		// reused to build the screen.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		DiagnoseActivity.start(caller);
		Intent start = shadowOf(caller).getNextStartedActivity();
		DiagnoseActivity diagnose = Robolectric.buildActivity(DiagnoseActivity.class, start).setup().get();
		// The expected id is read from the same UserInfoPreference the app reads, so it matches
		// whatever id signIn stored.
		String userId = new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
		assertTrue(((TextView) diagnose.findViewById(R.id.tv_userinfo)).getText().toString().endsWith("(" + userId + ")"));
		assertTrue(((TextView) diagnose.findViewById(R.id.tv_server_info)).getText().toString().contains("app.pharmacy.example"));
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
				((TextView) diagnose.findViewById(R.id.tv_application_id)).getText().toString());

		Host.tap(diagnose.findViewById(R.id.web_btn));
		Intent web = shadowOf(diagnose).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getBooleanExtra("fromTest", false));
		Host.tap(diagnose.findViewById(R.id.back_btn));
		assertTrue(diagnose.isFinishing());
	}
}
