/*
 * send() opens the post screen for a groupId, fills title and content, and taps send. It runs
 * first for circle 2, which the user has not joined: the test waits for the refusal toast and
 * checks the screen stays open. After joining circle 1 through SignedInApi, it posts again, waits
 * for the screen to finish and reads the post back.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Posting a subject in a circle: a member's post heads the circle's contents; a non-member gets the server's refusal. */
public class SendSubjectActivityTest extends ServerTest {

	private static SendSubjectActivity send(String groupId, String title) {
		SendSubjectActivity send = Robolectric.buildActivity(SendSubjectActivity.class, new Intent().putExtra("groupId", groupId)).setup().get();
		Host.type(send.findViewById(R.id.subject_title_et), title);
		Host.type(send.findViewById(R.id.subject_content_et), "每天测两次血压。");
		Host.tap(send.findViewById(R.id.send_btn));
		return send;
	}

	@Test
	public void postsInAJoinedCircleOnly() throws Exception {
		Host.signIn("13800000712");
		SendSubjectActivity outsider = send("2", "路过");
		assertTrue(Host.runUntil(() -> "请先加入圈子".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertFalse(outsider.isFinishing());

		// Joining goes straight to the backend rather than through the UI, so only posting is
		// exercised on screen.
		SignedInApi.post("/group/joinCircle.do", "groupId", "1");
		SendSubjectActivity member = send("1", "我的控压经验");
		assertTrue(Host.runUntil(member::isFinishing, 10));
		// Entry 0 of the circle's contents must be the new post.
		JSONObject first = ((JSONObject) SignedInApi.post("/group/getContentsByGroup.do", "groupId", "1")).getJSONArray("dataList").getJSONObject(0);
		assertEquals("我的控压经验", first.getString("title"));
		assertEquals("每天测两次血压。", first.getString("content"));
	}
}
