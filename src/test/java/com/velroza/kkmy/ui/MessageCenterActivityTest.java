/*
 * Runs without the server: MessageCenterActivity shows five sample rows of its own. A row opens
 * OrderMessageListActivity, and a swiped-out delete takes the first row off the list.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;

/** The message center: its sample messages, a row opens the shop's messages, a swiped-out delete removes the row. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

	@Test
	public void rowOpensTheShopMessagesAndDeleteRemovesIt() {
		MessageCenterActivity a = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		assertEquals("消息中心", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.message_lv);
		assertEquals(5, CommonSteps.rows(list));
		assertEquals("嘉事堂大望路店", ((TextView) CommonSteps.row(list, 1).findViewById(R.id.shop_name_tv)).getText().toString());
		// tapItem takes the raw ListView position, so the header count is added. CommonSteps.row
		// takes a data index instead.
		Host.tapItem(list, list.getHeaderViewsCount() + 1);
		assertEquals(OrderMessageListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The first row's view is kept before the swipe, so the delete button tapped belongs to
		// that row.
		View first = Host.row(list, list.getHeaderViewsCount());
		Host.swipeLeft(list, list.getHeaderViewsCount());
		Host.tap(first.findViewById(R.id.delete_btn));
		assertEquals(4, CommonSteps.rows(list));
		// After the delete, what was row 1 is now row 0.
		assertEquals("嘉事堂大望路店", ((TextView) CommonSteps.row(list, 0).findViewById(R.id.shop_name_tv)).getText().toString());
	}
}
