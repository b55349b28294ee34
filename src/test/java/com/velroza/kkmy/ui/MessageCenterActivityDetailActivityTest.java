/*
 * The open helper is shared by all message-center list tests. It starts a list screen with a
 * msgType extra and waits until the row count and the empty panel both match. The activity test
 * uses msgType 2. On a new account that list is empty and offers a visit button. After an admin
 * call sends an activity message, the single row opens WebViewActivity for that activity.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.velroza.kkmy.utils.AndroidUtils;

/** The message center's activity messages: listed from the server, a tap opens the activity's page. */
public class MessageCenterActivityDetailActivityTest extends ServerTest {

	/** Opens a message center list the way its start(activity, msgType) does; waits for the rows, or for the empty panel. */
	static <T extends Activity> T open(Class<T> screen, int msgType, int rows) throws Exception {
		// Names the screen explicitly as the component, so Robolectric builds it with this exact
		// intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("msgType", msgType);
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_messageinfo);
		int empty = rows == 0 ? View.VISIBLE : View.GONE; // the empty panel shows once the server's answer is in
		// Zero rows also holds before the server answers. Waiting on the empty panel too is what
		// tells a loaded empty list from one still loading.
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == rows && a.findViewById(R.id.ll_empty).getVisibility() == empty, 10));
		return a;
	}

	@Test
	public void activityMessageOpensItsPage() throws Exception {
		Host.signIn("13800000605");
		// A new account has no activity messages, so zero rows are expected.
		MessageCenterActivityDetailActivity empty = open(MessageCenterActivityDetailActivity.class, 2, 0);
		Host.tap(empty.findViewById(R.id.bt_visit));
		assertEquals(MainActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
		Host.tap(empty.findViewById(R.id.back_btn));
		assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());

		// targetId 2 names the activity; the title and description checked below come from that
		// server record.
		CommonSteps.admin("sendMessage", "userId", AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication()), "msgType", 2, "targetId", 2);
		MessageCenterActivityDetailActivity a = open(MessageCenterActivityDetailActivity.class, 2, 1);
		ListView list = (ListView) a.findViewById(R.id.lv_messageinfo);
		assertEquals("买一赠一", ((TextView) CommonSteps.row(list, 0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("购布洛芬赠维生素C", ((TextView) CommonSteps.row(list, 0).findViewById(R.id.tv_desc)).getText().toString());
		// A tap on the row starts WebViewActivity with activityId 2, urlType 1 and a url ending in
		// the same id.
		Host.tapItem(list, 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(2, page.getIntExtra("activityId", 0));
		assertEquals(1, page.getIntExtra("urlType", 0));
		assertTrue(page.getStringExtra("url").endsWith("activityId=2"));
	}
}
