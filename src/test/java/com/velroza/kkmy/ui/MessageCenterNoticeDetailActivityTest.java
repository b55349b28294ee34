/*
 * A freshly signed-in account opens the msgType 3 list and must find exactly one row, the
 * registration welcome notice.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The message center's notices: a new user finds the welcome notice. */
public class MessageCenterNoticeDetailActivityTest extends ServerTest {

	@Test
	public void newUserFindsTheWelcomeNotice() throws Exception {
		Host.signIn("13800000606");
		// Expects exactly one row, so no notices other than the welcome may exist for a new
		// account.
		MessageCenterNoticeDetailActivity a = MessageCenterActivityDetailActivityTest.open(MessageCenterNoticeDetailActivity.class, 3, 1);
		ListView list = (ListView) a.findViewById(R.id.lv_messageinfo);
		assertEquals("欢迎", ((TextView) CommonSteps.row(list, 0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("欢迎使用，注册成功。", ((TextView) CommonSteps.row(list, 0).findViewById(R.id.tv_desc)).getText().toString());
	}
}
