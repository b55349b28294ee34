/*
 * Follows a brand from its details page into the preferred-brands list and back out. open builds
 * BrandDetailsActivity from a display name and producer id and waits for the server load, so each
 * reopening reads the current follow state; text reads a view's label. The test follows brand 1,
 * checks that the label changes and lasts, and checks the hot-drugs button's search intent. It
 * then deletes the brand from PreferBrandActivity by sliding its row and confirms the page offers
 * to follow again.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.widget.ListItemDelete;

/**
 * A brand's page: following it puts it in the user's preferred brands (PreferBrandActivity), where it
 * can be dropped again; its hot drugs are a brand search.
 */
public class BrandDetailsActivityTest extends ServerTest {

	static BrandDetailsActivity open(int producerId, String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandDetailsActivity.class);
		intent.putExtra("displayName", name);
		intent.putExtra("producerId", producerId);
		BrandDetailsActivity a = Robolectric.buildActivity(BrandDetailsActivity.class, intent).setup().get();
		// the name shows at once (from the caller); the slogan comes with the server's brand
		TextView slogan = (TextView) a.findViewById(R.id.tv_brand_name_detail);
		// Waiting on the slogan means the follow button already reflects the server when open
		// returns.
		assertTrue(Host.runUntil(() -> slogan.getText().length() > 0, 10));
		assertEquals(name, ((TextView) a.findViewById(R.id.brand_name)).getText().toString());
		return a;
	}

	static String text(BrandDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void followShowsInPreferredBrandsAndCanBeDropped() throws Exception {
		Host.signIn("13800000034");
		BrandDetailsActivity a = open(1, "康源制药");
		assertEquals(a.getString(R.string.brand_attention), text(a, R.id.bt_brand_attention));
		Host.tap(a.findViewById(R.id.bt_brand_attention));
		assertTrue(Host.runUntil(() -> a.getString(R.string.brand_attention_cancel).equals(text(a, R.id.bt_brand_attention)), 10));
		// A second page for the same brand shows the cancel label, so the follow was stored on the
		// server and not only on the first page.
		assertEquals(a.getString(R.string.brand_attention_cancel), text(open(1, "康源制药"), R.id.bt_brand_attention));

		Host.tap(a.findViewById(R.id.bt_hot_drug));
		Intent hot = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals("康源制药", hot.getStringExtra("keyword"));
		assertEquals(SearchResultActivity.SEARCH_TYPE_BRAND, hot.getIntExtra("searchType", 0));

		PreferBrandActivity mine = Robolectric.buildActivity(PreferBrandActivity.class).setup().get();
		ListView brands = (ListView) mine.findViewById(R.id.prefer_brand_lv);
		assertTrue(Host.runUntil(() -> brands.getAdapter().getCount() == 1, 10));
		assertEquals(View.GONE, mine.findViewById(R.id.linearlayout_no_collect_brand).getVisibility());
		Host.tapItem(brands, 0);
		assertEquals(BrandDetailsActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		View row = brands.getChildAt(0);
		assertEquals("康源制药", ((TextView) row.findViewById(R.id.tv_brand_name)).getText().toString());
		// swiped left, the row shows its delete button
		((ListItemDelete) row.findViewById(R.id.item_view)).slideBy(row.getWidth());
		// The delete removes the brand on the server, after which the list empties and the
		// empty-state layout shows.
		Host.tap(row.findViewById(R.id.delete_btn));
		assertTrue(Host.runUntil(() -> brands.getAdapter().getCount() == 0, 10));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.linearlayout_no_collect_brand).getVisibility());
		// Reopening the page shows the follow label again, tying the list's delete to the same
		// server state the page reads.
		assertEquals(a.getString(R.string.brand_attention), text(open(1, "康源制药"), R.id.bt_brand_attention));
	}
}
