/*
 * The from extra selects the title, which is compared with the my_inquiry string resource rather
 * than literal text. Tapping btn_back must leave the activity finishing.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The placeholder inquiry screen: titled "my inquiry" when the mine tab opens it, and its back button closes it. */
public class SendInquiryServiceTempActivityTest extends ServerTest {

	@Test
	public void titlesItselfAndGoesBack() throws Exception {
		SendInquiryServiceTempActivity temp = Robolectric.buildActivity(SendInquiryServiceTempActivity.class,
				new Intent().putExtra("from", "minefragment")).setup().get();
		assertEquals(temp.getString(R.string.my_inquiry), ((TextView) temp.findViewById(R.id.title_tv)).getText().toString());
		Host.tap(temp.findViewById(R.id.btn_back));
		assertTrue(temp.isFinishing());
	}
}
