/*
 * Opens the choice screen with type 1, the current value and the two choices, then taps the second
 * choice. The screen must finish with RESULT_OK and hand the chosen value back as "stateName". The
 * user-centre answer from the server must then carry the new gender.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** Choosing the gender from the list: the choice is saved on the server and handed back. */
public class MyInfoModifiedActivityTest extends ServerTest {

	@Test
	public void chosenGenderIsSavedAndHandedBack() throws Exception {
		Host.signIn("13900000111");
		Intent intent = new Intent().putExtra("type", 1).putExtra("mSickenAndSex", "男")
				.putCharSequenceArrayListExtra("datas", new ArrayList<CharSequence>(Arrays.asList("男", "女")));
		MyInfoModifiedActivity screen = Robolectric.buildActivity(MyInfoModifiedActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_modified);
		// The adapter count must equal the two choices passed in the "datas" extra.
		assertEquals(2, list.getAdapter().getCount());
		// Robolectric does not lay out list children by itself, so getChildAt(1) would be null
		// without this step.
		shadowOf(list).populateItems();
		// Child 1 is the second entry of the choices, the one checked below.
		Host.tap(list.getChildAt(1));
		assertTrue(Host.runUntil(screen::isFinishing, 5));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("女", shadowOf(screen).getResultIntent().getStringExtra("stateName"));
		// The check reads the server's answer, so it proves the choice was saved remotely, not
		// only handed back.
		assertTrue(MyInfoNikeNameActivityTest.userCenter().contains("\"userSex\":\"女\""));
	}
}
