/*
 * Opens the shop page for a merchant id through the public open helper and checks what the server
 * holds for three shops. Shop 1 covers details, promotion grids and where each tap leads. Shop 2
 * covers favouriting, which needs sign-in and toggles on the server. Shop 3 covers the latest
 * evaluation, whose like count rises once per user. The static helpers turn views into plain
 * strings. text joins nested TextViews in child order, row builds a grid cell through its adapter
 * and reads name and price, and yuan formats expected prices with the app's formatter.
 */
package com.velroza.kkmy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ServerTest;
import com.velroza.kkmy.utils.FormatNumberUtil;

/** The shop's page: its details, promotion areas and latest evaluation from the server, and where its parts lead. */
public class DrugShopInfoActivityTest extends ServerTest {

	/**
	 * Returns only after the name view is filled and a further Host.run(300), so callers also see
	 * sections that load after the name.
	 */
	public static DrugShopInfoActivity open(String merchantId) throws Exception {
		Intent i = new Intent().putExtra("merchantId", merchantId);
		DrugShopInfoActivity a = Robolectric.buildActivity(DrugShopInfoActivity.class, i).setup().get();
		TextView name = (TextView) a.findViewById(R.id.tv_drug_store_name);
		assertTrue(Host.runUntil(() -> name.getText().length() > 0, 10));
		Host.run(300);
		return a;
	}

	/** The text a view shows; for a group, the texts of its text views joined. */
	static String text(Object o) {
		if (o instanceof TextView) {
			return ((TextView) o).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		android.view.ViewGroup g = (android.view.ViewGroup) o;
		for (int i = 0; i < g.getChildCount(); i++) {
			// Children that are neither text views nor groups add nothing, and groups recurse. For
			// example, a group holding a label and a nested group with a price yields the label
			// followed directly by the price, with no separator.
			b.append(g.getChildAt(i) instanceof TextView || g.getChildAt(i) instanceof android.view.ViewGroup ? text(g.getChildAt(i)) : "");
		}
		return b.toString();
	}

	/** A price as the app formats it (its formatter is shared, so its digits depend on the screens seen before). */
	public static String yuan(double v) {
		// Expected prices are formatted by the same getInstance(1) formatter the grids use, so
		// yuan(12) matches whatever that formatter currently makes of 12.
		return FormatNumberUtil.getInstance(1).format(v);
	}

	/** Row i of a grid as a person reads it: name and price. */
	static String row(GridView g, int i) {
		// Builds the cell fresh from the adapter with no convert view, so the cell need not be
		// laid out on screen.
		View v = g.getAdapter().getView(i, null, g);
		return text(v.findViewById(R.id.tv_name)) + " " + text(v.findViewById(R.id.tv_desc));
	}

	@Test
	public void showsTheShopAndItsPromotions() throws Exception {
		DrugShopInfoActivity a = open("1");
		assertEquals("康民大药房(东城店)", text(a.findViewById(R.id.tv_drug_store_name)));
		assertEquals("北京市东城区东四北大街100号", text(a.findViewById(R.id.tv_address)));
		assertEquals("010-64000001", text(a.findViewById(R.id.tv_phone_number)));
		// special price area: the shop's one drug on offer, at its sale price
		GridView sale = (GridView) a.findViewById(R.id.gv_sale_area);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_sale_area).getVisibility());
		assertEquals(1, sale.getAdapter().getCount());
		// startsWith allows more text after the sale price, and the row string serves as the
		// failure message.
		assertTrue(row(sale, 0), row(sale, 0).startsWith("复方氨酚烷胺片 " + yuan(12)));
		// newest drugs: three of the four, with the "more" link
		GridView goods = (GridView) a.findViewById(R.id.gv_goods_area);
		assertEquals(3, goods.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_goods_area_more).getVisibility());
		// the shop's suit
		GridView suit = (GridView) a.findViewById(R.id.gv_suit_area);
		assertEquals(1, suit.getAdapter().getCount());
		assertTrue(row(suit, 0).startsWith("感冒组合 " + yuan(28)));
		// no evaluation yet: no comment card
		assertEquals(View.GONE, a.findViewById(R.id.ll_comment).getVisibility());

		// a drug of an area opens its detail in this shop
		Host.tapItem(sale, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The shop was opened with the string id 1, but the detail intent carries drugId and
		// merchantId as int extras.
		assertEquals(1001, detail.getIntExtra("drugId", 0));
		assertEquals(1, detail.getIntExtra("merchantId", 0));
		// "more" of the newest area opens the shop's search on its newest tab
		Host.tap(a.findViewById(R.id.tv_goods_area_more));
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(DrugShopSearchResultActivity.class.getName(), more.getComponent().getClassName());
		assertEquals(DrugShopSearchResultActivity.SEARCH_LASTEST_AREA, more.getIntExtra("from", 0));
		// all drugs open the shop's search; the phone row dials the shop
		Host.tap(a.findViewById(R.id.btn_all_drug));
		assertEquals(DrugShopSearchResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Host.tap(a.findViewById(R.id.linearlayout_call));
		assertEquals("tel:010-64000001", shadowOf(a).getNextStartedActivity().getDataString());
		// the address shows the shop on the map
		Host.tap(a.findViewById(R.id.tv_address));
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(ChemistNearByActivity.class.getName(), map.getComponent().getClassName());
	}

	@Test
	public void collectingNeedsLoginThenTogglesTheServersFavourite() throws Exception {
		// Shop 2 is opened first as a guest, for whom the collect button starts
		// QuickLoginActivity.
		DrugShopInfoActivity guest = open("2");
		Host.tap(guest.findViewById(R.id.btn_collection));
		assertEquals(QuickLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		Host.signIn("13800000041");
		DrugShopInfoActivity a = open("2");
		TextView label = (TextView) a.findViewById(R.id.tv_collection);
		assertEquals(a.getString(R.string.lb_btn_collection), label.getText().toString());
		Host.tap(a.findViewById(R.id.btn_collection));
		assertTrue(Host.runUntil(() -> a.getString(R.string.lb_already_collect_merchant).equals(label.getText().toString()), 10));
		assertEquals(1, OrderSteps.api("/kkmy/user/getFavoriteMerchants.do", "userId", OrderSteps.userId()).getIntValue("total"));
		// opened again, the page shows it collected; a second tap takes it back
		DrugShopInfoActivity again = open("2");
		TextView label2 = (TextView) again.findViewById(R.id.tv_collection);
		assertEquals(a.getString(R.string.lb_already_collect_merchant), label2.getText().toString());
		Host.tap(again.findViewById(R.id.btn_collection));
		assertTrue(Host.runUntil(() -> a.getString(R.string.lb_btn_collection).equals(label2.getText().toString()), 10));
		assertEquals(0, OrderSteps.api("/kkmy/user/getFavoriteMerchants.do", "userId", OrderSteps.userId()).getIntValue("total"));
	}

	@Test
	public void latestEvaluationIsShownAndCanBeLiked() throws Exception {
		Host.signIn("13800000042");
		// Posts a four-star evaluation for shop 3 before its page opens, so this is the evaluation
		// the page loads as the latest.
		OrderSteps.api("/kkmy/evaluate/evaluateMerchant.do", "userId", OrderSteps.userId(), "merchantId", 3,
				"evaluateStar", 4, "evaluateContent", "送药很快");
		DrugShopInfoActivity a = open("3");
		assertTrue(Host.runUntil(() -> a.findViewById(R.id.ll_comment).getVisibility() == View.VISIBLE, 10));
		assertTrue(text(a.findViewById(R.id.tv_spread_sprink)).startsWith("送药很快"));
		// The like count is compared through the zan_count format string, starting at 0 and then 1
		// after one tap.
		assertEquals(String.format(a.getString(R.string.zan_count), 0), text(a.findViewById(R.id.tv_userful_count)));
		Host.tap(a.findViewById(R.id.rl_zan));
		assertTrue(Host.runUntil(() -> String.format(a.getString(R.string.zan_count), 1).equals(text(a.findViewById(R.id.tv_userful_count))), 10));
		// a second like of the same user is refused with the server's message
		Host.tap(a.findViewById(R.id.rl_zan));
		// The refusal shows only as the server's toast text, and the count must still read 1
		// afterwards.
		assertTrue(Host.runUntil(() -> "已经点过了".equals(ShadowToast.getTextOfLatestToast()), 10));
		assertEquals(String.format(a.getString(R.string.zan_count), 1), text(a.findViewById(R.id.tv_userful_count)));
		// the card opens all of the shop's evaluations
		Host.tap(a.findViewById(R.id.ll_comment));
		Intent all = shadowOf(a).getNextStartedActivity();
		assertEquals(MerchantEvaluateActivity.class.getName(), all.getComponent().getClassName());
		// The merchant id is passed on as a string extra.
		assertEquals("3", all.getStringExtra("merchantId"));
	}
}
