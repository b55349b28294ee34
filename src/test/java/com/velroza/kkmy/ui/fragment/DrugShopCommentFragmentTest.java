/*
 * Tests a shop's evaluations pane with real server data. host places a fragment in a bare
 * activity. api calls server paths as the signed-in user and returns body.result; other test files
 * reuse both. One test posts two evaluations, checks the first page, likes a row, confirms the
 * like on the server and follows the footer. The other checks the empty view for shop 2.
 */
package com.velroza.kkmy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.utils.AndroidUtils;

import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.ui.DrugShopSearchResultActivityTest;
import com.velroza.kkmy.ui.MerchantEvaluateActivity;

/** A shop's evaluations pane: the first page from the server, a like, the footer to all of them, and the empty view. */
public class DrugShopCommentFragmentTest extends ServerTest {

	/** A plain screen holding the fragment, as a shop screen would. */
	static FragmentActivity host(Fragment f) {
		// Builds a bare activity through setup and adds the fragment to its content frame with
		// commitNow, so getView is ready when this returns.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return a;
	}

	/** Calls a server path (query name, value, ...) with the signed-in userId, as another client of the user; answers body.result. */
	static JSONObject api(String path, Object... kv) throws Exception {
		// The query always starts with the login userId, followed by name and value pairs with
		// URL-encoded values. For example, api(p, "merchantId", 1, "evaluateStar", 5) asks
		// ?userId=U&merchantId=1&evaluateStar=5. The loop needs i + 1 < length, so a trailing key
		// with no value is dropped.
		StringBuilder q = new StringBuilder("?userId=").append(AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication()));
		for (int i = 0; i + 1 < kv.length; i += 2) {
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example" + path + q).openConnection();
		// The \A delimiter makes next() return the whole body as one token. try-with-resources
		// closes the scanner and, with it, the input stream.
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			JSONObject body = JSON.parseObject(in.next()).getJSONObject("body");
			// Any code other than "000000" fails the test, and the message carries the path and
			// body.
			assertEquals(path + ": " + body, "000000", body.getString("code"));
			// A result that is missing or not an object yields an empty JSONObject, so calls made
			// only to post still return non-null.
			return body.get("result") instanceof JSONObject ? body.getJSONObject("result") : new JSONObject();
		}
	}

	@Test
	public void showsTheShopsEvaluationsAndTakesALike() throws Exception {
		// Signs in, then posts two evaluations of shop 1 before the fragment exists, so its first
		// page should hold exactly those two.
		Host.signIn("13800000044");
		api("/kkmy/evaluate/evaluateMerchant.do", "merchantId", 1, "evaluateStar", 5, "evaluateContent", "态度好");
		api("/kkmy/evaluate/evaluateMerchant.do", "merchantId", 1, "evaluateStar", 3, "evaluateContent", "一般");
		DrugShopCommentFragment f = DrugShopCommentFragment.newInstance("1");
		FragmentActivity a = host(f);
		ListView lv = (ListView) f.getView().findViewById(R.id.list_drugshop_comment);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) lv.getAdapter();
		// The wrapped count leaves out the footer row.
		assertTrue(Host.runUntil(() -> rows.getWrappedAdapter().getCount() == 2, 10));
		assertEquals(View.VISIBLE, lv.getVisibility());
		View first = Host.row(lv, 0);
		// Likes row 0. The expected count text is zan_count formatted with 1. The server's first
		// evaluation must then report effectiveNum 1.
		Host.tap(first.findViewById(R.id.rl_zan));
		String one = String.format(a.getString(R.string.zan_count), 1);
		assertTrue(Host.runUntil(() -> one.equals(((TextView) rows.getView(0, null, lv).findViewById(R.id.tv_userful_count)).getText().toString()), 10));
		JSONObject page = api("/kkmy/merchant/getMerhantEvaluates.do", "merchantId", 1);
		assertEquals(1, page.getJSONArray("dataList").getJSONObject(0).getIntValue("effectiveNum"));

		// The last position of the header adapter is the footer. Tapping it opens the full
		// evaluations screen with merchantId "1" as a string.
		Host.tap(rows.getView(rows.getCount() - 1, null, lv));
		Intent all = shadowOf(a).getNextStartedActivity();
		assertEquals(MerchantEvaluateActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("1", all.getStringExtra("merchantId"));
	}

	@Test
	public void aShopWithoutEvaluationsShowsTheEmptyView() throws Exception {
		// Shop 2 has no evaluations, so the list must go GONE and the empty layout must show.
		DrugShopCommentFragment f = DrugShopCommentFragment.newInstance("2");
		host(f);
		assertTrue(Host.runUntil(() -> f.getView().findViewById(R.id.list_drugshop_comment).getVisibility() == View.GONE, 10));
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.empty_layout).getVisibility());
	}
}
