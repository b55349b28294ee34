/*
 * Signs a user in, opens the subscription screen and waits for its channel table and count label
 * to fill from the server. It then taps the first channel to untick it and checks that the count
 * label drops at once. After back finishes the screen, the server's channel list is polled until
 * only the other channel remains, so a change that stays on the screen alone is caught.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.alibaba.fastjson.JSONArray;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Subscriptions: every channel starts subscribed; unticking one and going back keeps only the others on the server. */
public class SubscribeInformationTest extends ServerTest {

	@Test
	public void untickedChannelIsUnsubscribedOnBack() throws Exception {
		Host.signIn("13800000612");
		SubscribeInformation a = Robolectric.buildActivity(SubscribeInformation.class).setup().get();
		TableLayout table = (TableLayout) a.findViewById(R.id.infoitems_table);
		TextView count = (TextView) a.findViewById(R.id.infocount_tv);
		// Only a single table row is expected, and the first cell of that row is the channel the
		// test unticks.
		assertTrue(Host.runUntil(() -> table.getChildCount() == 1, 10));
		assertEquals("已订阅2个栏目", count.getText().toString().trim());
		TextView first = (TextView) ((TableRow) table.getChildAt(0)).getChildAt(0);
		assertEquals("养生", first.getText().toString());
		Host.tap(first);
		assertEquals("已订阅1个栏目", count.getText().toString());

		Host.tap(a.findViewById(R.id.back_hd));
		assertTrue(a.isFinishing());
		// The list is polled rather than read once, so the test does not depend on when the
		// request made on back completes.
		assertTrue(Host.runUntil(() -> {
			JSONArray left = CommonSteps.call("/channel/getChannelList.do").getJSONObject("result").getJSONArray("dataList");
			return left.size() == 1 && "用药".equals(left.getJSONObject(0).getString("channelName"));
		}, 10));
	}
}
