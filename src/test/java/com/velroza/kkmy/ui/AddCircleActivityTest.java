/*
 * Checks joining a circle from AddCircleActivity: the channel grid loads at least two channels and
 * the first channel lists one circle. The circle's join icon enrols the user on the server, and
 * tapping the row then opens CirCleTheme marked as joined. Membership is read back from the server
 * through SignedInApi rather than taken from the screen.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.GetChannelCirclesBean;

/** Finding circles by channel: the first channel's circles, joined from the list, and opened as joined. */
public class AddCircleActivityTest extends ServerTest {

	@Test
	public void joinsACircleOfTheFirstChannelAndOpensIt() throws Exception {
		Host.signIn("13800000713");
		AddCircleActivity add = Robolectric.buildActivity(AddCircleActivity.class).setup().get();
		GridView tabs = (GridView) add.findViewById(R.id.gridview);
		ListView list = (ListView) add.findViewById(R.id.upRefreshListView);
		int first = list.getHeaderViewsCount();
		// The circle count leaves out the header and footer views the list wraps around its
		// adapter items, so exactly one real circle must be present.
		assertTrue(Host.runUntil(() -> tabs.getAdapter().getCount() >= 2 && list.getAdapter().getCount() - first - list.getFooterViewsCount() == 1, 10));
		View row = Host.row(list, first);
		assertEquals("慢病交流", ((TextView) row.findViewById(R.id.circleTitleTv)).getText().toString());

		Host.tap(row.findViewById(R.id.circleAddIv));
		assertTrue(Host.runUntil(() -> ((JSONObject) SignedInApi.post("/group/getUserGroup.do")).getIntValue("total") == 1, 10));
		// getChecked turning "1" is how the adapter item records the join. It has to change before
		// the row tap so that the next screen gets hasJoin true.
		assertTrue(Host.runUntil(() -> "1".equals(((GetChannelCirclesBean.Body.Result.Circle) list.getAdapter().getItem(first)).getChecked()), 10));

		Host.tap(Host.row(list, first));
		Intent theme = shadowOf(add).getNextStartedActivity();
		assertEquals(CirCleTheme.class.getName(), theme.getComponent().getClassName());
		assertTrue(theme.getBooleanExtra("hasJoin", false));
		assertEquals("1", ((GetChannelCirclesBean.Body.Result.Circle) theme.getSerializableExtra("circle")).getId());
	}
}
