/*
 * Hosts the newest-drugs fragment for shop 1, or for the unknown shop 99. rows, also used by the
 * best-seller test, reads each drug row as its name and price text. Row taps must open the drug
 * with int ids, and the footer must open the shop's newest-drugs results. The unknown shop must
 * bring up the server's message and the empty view.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.DrugShopSearchResultActivity;
import static com.velroza.kkmy.ui.DrugShopInfoActivityTest.yuan;
import com.velroza.kkmy.ui.ProductDetailsActivity;

/** A shop's newest drugs: newest first with their prices; a row opens the drug, the footer the shop's newest tab. */
public class LastestProductFragmentTest extends ServerTest {

	/** "name price" of each drug row, top to bottom (the footer left out). */
	static List<String> rows(ListView lv) {
		// The loop stops at count - 1 on the assumption that the footer is last. Each row is built
		// fresh with no recycled view.
		ListAdapter a = lv.getAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.getCount() - 1; i++) {
			View v = a.getView(i, null, lv);
			l.add(((TextView) v.findViewById(R.id.tv_name)).getText() + " " + ((TextView) v.findViewById(R.id.tv_desc)).getText());
		}
		return l;
	}

	@Test
	public void listsTheNewestDrugsAndLeadsOn() throws Exception {
		LastestProductFragment f = LastestProductFragment.newInstance("1");
		FragmentActivity a = DrugShopCommentFragmentTest.host(f);
		ListView lv = (ListView) f.getView().findViewById(R.id.list_lastest_product);
		// The footer alone counts one row, so more than one row means the drugs have arrived.
		assertTrue(Host.runUntil(() -> lv.getAdapter().getCount() > 1, 10));
		assertEquals(Arrays.asList("维生素C片 " + yuan(6), "蒙脱石散 " + yuan(11.5), "感冒清热颗粒 " + yuan(17), "复方氨酚烷胺片 " + yuan(12)), rows(lv));

		// Position 1 is the second drug, which opens the product page with drugId 1004 and
		// merchantId 1 as ints. Position 4 follows the four drugs and is the footer.
		Host.tapItem(lv, 1);
		Intent drug = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), drug.getComponent().getClassName());
		assertEquals(1004, drug.getIntExtra("drugId", 0));
		assertEquals(1, drug.getIntExtra("merchantId", 0));
		Host.tapItem(lv, 4);
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopSearchResultActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(DrugShopSearchResultActivity.SEARCH_LASTEST_AREA, more.getIntExtra("from", 0));
	}

	@Test
	public void anUnknownShopShowsTheEmptyViewAndTheServersMessage() throws Exception {
		// Shop "99" is unknown. The server's message appears as a toast, and the empty layout
		// replaces the list.
		LastestProductFragment f = LastestProductFragment.newInstance("99");
		DrugShopCommentFragmentTest.host(f);
		assertTrue(Host.runUntil(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.empty_layout).getVisibility());
		assertEquals(View.GONE, f.getView().findViewById(R.id.list_lastest_product).getVisibility());
	}
}
