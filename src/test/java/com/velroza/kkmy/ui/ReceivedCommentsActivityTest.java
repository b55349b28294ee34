/*
 * Seeds two shop reviews of a freshly signed-in user through the admin step, then opens the
 * received-comments screen and waits for its list to fill from the server. The header label is
 * checked for the count, and the first data row for the review that should come first.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.widget.ListView;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.AndroidUtils;

/** The reviews shops wrote of the user: counted in the header and listed newest first. */
public class ReceivedCommentsActivityTest extends ServerTest {

	@Test
	public void listsTheShopsReviews() throws Exception {
		Host.signIn("13800000725");
		String user = AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication());
		CommonSteps.admin("reviewUser", "userId", user, "merchantId", "1", "content", "很守时");
		// This review is added after the first one, so with newest first it must be the first data
		// row; the star value is given only here.
		CommonSteps.admin("reviewUser", "userId", user, "merchantId", "2", "content", "沟通顺畅", "star", "8");

		ReceivedCommentsActivity comments = Robolectric.buildActivity(ReceivedCommentsActivity.class).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.comment_list);
		int first = list.getHeaderViewsCount();
		// Header and footer views are taken off the adapter count so that only review rows are
		// counted; 2 means both seeded reviews have arrived.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 2, 10));
		assertTrue(((TextView) comments.findViewById(R.id.user_comments_tv)).getText().toString().contains("2"));
		// Index first is the first row after the headers, which holds the newest review.
		assertEquals("沟通顺畅", ((TextView) Host.row(list, first).findViewById(R.id.comment_content_tv)).getText().toString());
	}
}
