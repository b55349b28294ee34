/*
 * Builds the inquiry list screen with no sign-in and checks its fixed content and title. It also
 * taps the first item.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;
import android.widget.TextView;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;

/** The inquiry list screen as the code builds it: refresh and load more are off, so it shows its four sample inquiries. */
public class InquiryServiceActivityTest extends ServerTest {

	@Test
	public void showsItsSampleInquiries() throws Exception {
		InquiryServiceActivity inquiries = Robolectric.buildActivity(InquiryServiceActivity.class).setup().get();
		ListView list = (ListView) inquiries.findViewById(R.id.upRefreshListView);
		// Header and footer views are subtracted so only the inquiry rows are counted.
		assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(inquiries.getString(R.string.my_inquiry), ((TextView) inquiries.findViewById(R.id.title_tv)).getText().toString());
		// No assertion follows, so this only shows that tapping the first inquiry row does not
		// throw.
		Host.tapItem(list, list.getHeaderViewsCount());
	}
}
