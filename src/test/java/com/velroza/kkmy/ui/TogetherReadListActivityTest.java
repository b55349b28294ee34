/*
 * Opens the reading list for aggregate "1" and waits until both its one article row and its title
 * have arrived, then checks the article's title and taps back. The broadcast recorded by
 * Robolectric's application shadow must carry the refresh action that HealthInfoActivity declares.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Reading together: the aggregate's name and its articles; back asks the health list to refresh. */
public class TogetherReadListActivityTest extends ServerTest {

	@Test
	public void showsTheAggregatesArticlesAndBackRefreshesTheList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TogetherReadListActivity.class).putExtra("aggregateId", "1");
		TogetherReadListActivity a = Robolectric.buildActivity(TogetherReadListActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.togetherReadList);
		TextView title = (TextView) a.findViewById(R.id.title_txt);
		// Both conditions are polled together because the list and the title may fill at different
		// times.
		assertTrue(Host.runUntil(() -> CommonSteps.rows(list) == 1 && "养生".equals(title.getText().toString()), 10));
		assertEquals("秋季防感冒", ((TextView) CommonSteps.row(list, 0).findViewById(R.id.tv_title)).getText().toString());
		Host.tap(a.findViewById(R.id.registerone_back));
		assertTrue(a.isFinishing());
		// Index 0 relies on this being the first broadcast sent during the test.
		assertEquals(HealthInfoActivity.REFRESH_LIST_ACTION, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
