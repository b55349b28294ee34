package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The circle home: the user's circles and the recommended ones; joining a recommended circle moves it into "mine". */
public class CircleActivityTest extends ServerTest {

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void showsMyCirclesAndJoinsARecommendedOne() throws Exception {
		Host.signIn("13800000710");
		SignedInApi.post("/group/joinCircle.do", "groupId", "1");

		CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
		ListView mine = (ListView) circle.findViewById(R.id.myCircleList);
		ListView recommended = (ListView) circle.findViewById(R.id.recommendCircleList);
		assertTrue(Host.runUntil(() -> rows(mine) == 1 && rows(recommended) == 2, 10));
		int first = mine.getHeaderViewsCount();
		assertEquals("慢病交流", ((TextView) Host.row(mine, first).findViewById(R.id.circleTitleTv)).getText().toString());
		// with circles, neither the sign-in nor the no-circle prompt shows
		assertFalse(circle.findViewById(R.id.login_tv).isShown());
		assertFalse(circle.findViewById(R.id.no_has_mycircle_tv).isShown());

		View babies = Host.row(recommended, recommended.getHeaderViewsCount() + 1);
		assertEquals("宝妈用药", ((TextView) babies.findViewById(R.id.circleTitleTv)).getText().toString());
		Host.tap(babies.findViewById(R.id.circleAddIv));
		assertTrue(Host.runUntil(() -> rows(mine) == 2, 10));
		assertEquals(2, ((JSONObject) SignedInApi.post("/group/getUserGroup.do")).getIntValue("total"));
	}

	/** Opens the circle home and answers the row of the user's only circle. */
	private static View myCircle() throws Exception {
		CircleActivity circle = Robolectric.buildActivity(CircleActivity.class).setup().get();
		ListView mine = (ListView) circle.findViewById(R.id.myCircleList);
		assertTrue(Host.runUntil(() -> rows(mine) == 1, 10));
		return Host.row(mine, mine.getHeaderViewsCount());
	}

	@Test
	public void aCircleReadAfterANewPostStaysRead() throws Exception {
		Host.signIn("13800000711");
		SignedInApi.post("/group/joinCircle.do", "groupId", "2");
		myCircle();
		Thread.sleep(5); // a later release time
		SignedInApi.post("/group/sendSubject.do", "groupId", "2", "title", "宝宝发烧", "content", "先物理降温。");
		View row = myCircle();
		assertTrue(row.findViewById(R.id.iv_red_dot).isShown()); // the new post
		Host.tap(row); // read
		assertFalse(myCircle().findViewById(R.id.iv_red_dot).isShown()); // the same post again
	}
}
