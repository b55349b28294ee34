/*
 * Builds the inquiry info screen with no extras and no sign-in, and checks that its content view
 * has at least one child, which means a layout was set.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.ViewGroup;

import com.velroza.kkmy.ServerTest;

/** The inquiry info screen only shows its layout. */
public class MyInquiryInfoActivityTest extends ServerTest {

	@Test
	public void showsItsLayout() throws Exception {
		MyInquiryInfoActivity info = Robolectric.buildActivity(MyInquiryInfoActivity.class).setup().get();
		assertTrue(((ViewGroup) info.findViewById(android.R.id.content)).getChildCount() > 0);
	}
}
