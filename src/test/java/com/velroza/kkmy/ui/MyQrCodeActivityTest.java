/*
 * Opens the invite-code screen for a signed-in user. It checks the recommend code, which loads
 * from the server and begins with "U", the masked account text, the zero invite count, and that
 * the QR image has a drawable.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** My invite code, as the mine tab opens it: the user's recommend code, masked account, invite count and QR image. */
public class MyQrCodeActivityTest extends ServerTest {

	@Test
	public void showsRecommendCodeAndQrImage() throws Exception {
		Host.signIn("13900000091");
		MyQrCodeActivity screen = Robolectric.setupActivity(MyQrCodeActivity.class);
		TextView code = (TextView) screen.findViewById(R.id.code_tv);
		// The code arrives after a server answer, so the test polls for up to 5 until the text
		// starts with "U".
		assertTrue("no invite code shown", Host.runUntil(() -> code.getText().toString().startsWith("U"), 5));
		// The account keeps its first 3 and last 4 digits, with the middle 4 masked, behind a
		// greeting.
		assertEquals("Hi,139****0091", ((TextView) screen.findViewById(R.id.accout_tv)).getText().toString());
		assertEquals("已邀请0人", ((TextView) screen.findViewById(R.id.yaoqing_num_tv)).getText().toString());
		assertNotNull(((ImageView) screen.findViewById(R.id.code_iv)).getDrawable());
	}
}
