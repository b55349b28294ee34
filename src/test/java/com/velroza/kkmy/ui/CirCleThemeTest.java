/*
 * Signs in, joins circle 1 and posts a subject through the server, then opens CirCleTheme with a
 * hand-built Circle and hasJoin true. The title must come from the extra, and at least two data
 * rows must follow the headers: the new subject first, then a channel article with a masked
 * author. The post button must start SendSubjectActivity for the same group.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.bean.GetChannelCirclesBean;

/** A circle's page as the circle list opens it: its subjects, newest first, and the post button for a member. */
public class CirCleThemeTest extends ServerTest {

	@Test
	public void showsTheCirclesSubjectsAndLetsAMemberPost() throws Exception {
		Host.signIn("13800000714");
		SignedInApi.post("/group/joinCircle.do", "groupId", "1");
		SignedInApi.post("/group/sendSubject.do", "groupId", "1", "title", "降压药怎么吃", "content", "早上空腹吃。");

		// Only id, subject and description are set, and the subject is what the title must show.
		GetChannelCirclesBean.Body.Result.Circle circle = new GetChannelCirclesBean.Body.Result.Circle();
		circle.setId("1");
		circle.setSubject("慢病交流");
		circle.setDescription("慢病用药交流");
		Intent intent = new Intent().putExtra("circle", circle).putExtra("hasJoin", true);
		CirCleTheme theme = Robolectric.buildActivity(CirCleTheme.class, intent).setup().get();
		assertEquals("慢病交流", ((TextView) theme.findViewById(R.id.circleTitleTv)).getText().toString());
		ListView list = (ListView) theme.findViewById(R.id.circletheme_lv);
		// Data rows start after the headers, so first is both the offset for reading rows and a
		// term in the count.
		int first = list.getHeaderViewsCount();
		// ">= 2" lets further rows follow the two that are checked.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() >= 2, 10));
		assertEquals("降压药怎么吃", ((TextView) Host.row(list, first).findViewById(R.id.circle_title)).getText().toString());
		// the circle's channel article follows, its author masked as every row's
		View article = Host.row(list, first + 1);
		assertEquals("秋季防感冒", ((TextView) article.findViewById(R.id.circle_title)).getText().toString());
		assertEquals("健康频***", ((TextView) article.findViewById(R.id.circle_tel)).getText().toString());

		Host.tap(theme.findViewById(R.id.circle_iv));
		Intent post = shadowOf(theme).getNextStartedActivity();
		assertEquals(SendSubjectActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("1", post.getStringExtra("groupId"));
	}
}
