/*
 * Opens the staff info screen with merchantStaffId given as text, then waits for the server's data
 * to fill the name before checking the role and the inquiry count.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** A shop assistant's info, opened by tapping their avatar in a conversation (merchantStaffId as text). */
public class EmployeeInfoActivityTest extends ServerTest {

	@Test
	public void showsTheTappedStaffMember() throws Exception {
		Host.signIn("13900000081");
		EmployeeInfoActivity screen = Robolectric.buildActivity(EmployeeInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EmployeeInfoActivity.class).putExtra("merchantStaffId", "2")).setup().get();
		TextView name = (TextView) screen.findViewById(R.id.employeename_tv);
		// The name arrives from a request after setup, so it is polled rather than read right
		// away.
		assertTrue("the staff member was not shown", Host.runUntil(() -> "李药师".equals(name.getText().toString()), 5));
		assertEquals("主管药师", ((TextView) screen.findViewById(R.id.employeerole_tv)).getText().toString());
		// The count is shown as plain text, so zero appears as "0".
		assertEquals("0", ((TextView) screen.findViewById(R.id.inquiry_tv)).getText().toString());
	}
}
