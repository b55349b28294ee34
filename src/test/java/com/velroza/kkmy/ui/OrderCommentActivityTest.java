/*
 * Types text longer than the limit into the comment form and expects it cut to 100 characters,
 * with the length-limit toast shown. It then taps "comment later" and expects a dialog to be
 * showing, not the screen to close.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Order comment form: the text is held to 100 characters, and "comment later" asks before leaving. */
public class OrderCommentActivityTest extends ServerTest {

	@Test
	public void commentIsCutAtHundredAndLaterAsks() throws Exception {
		OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class).setup().get();
		EditText text = (EditText) comment.findViewById(R.id.comment_info_et);
		StringBuilder longText = new StringBuilder();
		// 13 copies of the 8-character phrase make 104 characters, four more than the limit.
		for (int i = 0; i < 13; i++) {
			longText.append("药品很好送货很快");
		}
		Host.type(text, longText.toString());
		// The box keeps the first 100 characters rather than rejecting the whole input.
		assertEquals(100, text.getText().length());
		assertEquals(comment.getString(R.string.server_limitlength_string), ShadowToast.getTextOfLatestToast());

		Host.tap(comment.findViewById(R.id.comment_wait_btn));
		// The dialog is showing, so leaving the screen waits on the user's answer.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
