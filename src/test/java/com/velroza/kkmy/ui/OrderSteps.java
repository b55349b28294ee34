/*
 * Gives the cart and order UI tests one way to reach the server and to drive the cart screen. raw
 * builds the query string and reads the whole response, and api parses it and unwraps body.result.
 * The cart, address and order helpers are thin calls to api that send the id userId reads.
 * placeOrder chains addToCart, saveAddress and the submit call, so it needs a signed-in user and
 * leaves a cart line and a default address behind. settleWholeCart, tapInDialog and row work on
 * screens instead, through Host's taps and runs.
 */
package com.velroza.kkmy.ui;

import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.Host;
import com.velroza.kkmy.R;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.fragment.ShoppingCartFragment;

/** Steps the cart and order tests share: the server's cart and orders as its own paths answer, and the cart screen's settle. */
final class OrderSteps {

	private OrderSteps() {
	}

	static String userId() {
		// The id is read fresh from UserInfoPreference on every call, so each helper sends
		// whatever user the preference holds at that moment.
		return new UserInfoPreference(RuntimeEnvironment.getApplication()).getUserID();
	}

	/** Calls a server path with query parameters (name, value, ...); answers body.result (or the whole body for /stub/ paths). */
	static JSONObject api(String path, Object... kv) throws Exception {
		JSONObject o = JSON.parseObject(raw(path, kv));
		// Paths under /stub/ come back whole and unchecked, so no code or result is looked at for
		// them.
		if (path.startsWith("/stub/")) {
			return o;
		}
		// Every other path must answer body.code "000000". Anything else fails the test with the
		// path and the server's own message.
		if (!"000000".equals(o.getJSONObject("body").getString("code"))) {
			throw new AssertionError(path + ": " + o.getJSONObject("body").getString("message"));
		}
		Object r = o.getJSONObject("body").get("result");
		// A result that is an array, a string or absent gives an empty object, so callers reading
		// fields get nulls instead of a cast error.
		return r instanceof JSONObject ? (JSONObject) r : new JSONObject();
	}

	/** The server's whole answer to a path with query parameters (name, value, ...). */
	static String raw(String path, Object... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		// Arguments are read two at a time, and i + 1 must be inside the array, so an odd trailing
		// name is dropped. For example ("a", 1, "b") gives "?a=1".
		for (int i = 0; i + 1 < kv.length; i += 2) {
			// Only values are URL-encoded as UTF-8, and names go in as given. The first pair opens
			// with "?" and later ones with "&", so ("userId", 7, "num", 2) gives
			// "?userId=7&num=2".
			q.append(q.length() == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
		}
		// Every path goes to the one fixed host, with the built query appended directly after the
		// path.
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example" + path + q).openConnection();
		// The \A delimiter makes next() return the whole stream as one token. An empty body gives
		// "{}", which parses to an empty object. The try block closes the Scanner when it is done.
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return in.hasNext() ? in.next() : "{}";
		}
	}

	/** Puts a suit in the signed-in user's server cart, as the suit list does. */
	static void addSuitToCart(int merchantId, int suitId, int num) throws Exception {
		// Type 2 marks a suit line, and nrId carries the suit's id. addToCart sends the same call
		// with type 1 and a drug id.
		api("/kkmy/shopCart/synSingleShopCart1.do", "userId", userId(), "merchantId", merchantId, "nrId", suitId, "num", num, "type", 2);
	}

	/** Puts a drug in the signed-in user's server cart, as a product page does. */
	static void addToCart(int merchantId, int nrId, int num) throws Exception {
		api("/kkmy/shopCart/synSingleShopCart1.do", "userId", userId(), "merchantId", merchantId, "nrId", nrId, "num", num, "type", 1);
	}

	/** Saves a delivery address for the signed-in user on the server (status 1: default); answers it. */
	static JSONObject saveAddress(String name, String detail, int status) throws Exception {
		// insOrUpd is always "I" and no address id is sent. The phone and the region codes and
		// names are fixed, so every saved address lies in the same area.
		return api("/kkmy/user/insOrUpdUserRecive.do", "userId", userId(), "insOrUpd", "I", "name", name, "phone", "13900000000",
				"address", detail, "provinceCode", "110000", "provinceName", "北京市", "cityCode", "110100", "cityName", "北京市",
				"areaCode", "110101", "areaName", "东城区", "addressName", "东四", "status", status);
	}

	/** The user's orders as the server holds them, newest first. */
	static com.alibaba.fastjson.JSONArray orders() throws Exception {
		// Only one page of up to 50 orders is asked for, so a user with more has the rest cut off.
		return api("/kkmy/order/getOrderList.do", "userId", userId(), "status", 0, "pageSize", 50).getJSONArray("dataList");
	}

	/** Opens the cart screen, waits for the server's cart, selects all and settles as a person does: answers the ConfirmOrderActivity intent. */
	static Intent settleWholeCart() throws Exception {
		// setup() takes the activity to resumed, so the fragment is attached and its view exists
		// before it is looked up.
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		ShoppingCartFragment f = (ShoppingCartFragment) cart.getSupportFragmentManager().findFragmentById(R.id.fragment_shopping_cart);
		android.widget.ExpandableListView lv = (android.widget.ExpandableListView) f.getView().findViewById(R.id.cart_lv);
		// The cart arrives asynchronously. The wait ends once the adapter has at least one shop
		// group, and otherwise the test fails with "the cart did not load".
		if (!Host.runUntil(() -> lv.getExpandableListAdapter().getGroupCount() > 0, 10)) {
			throw new AssertionError("the cart did not load");
		}
		android.widget.CheckBox all = (android.widget.CheckBox) f.getView().findViewById(R.id.chk_select_all);
		// The box is tapped only when it is unchecked, because tapping a checked box would clear
		// the selection again.
		if (!all.isChecked()) {
			Host.tap(all);
		}
		Host.tap(f.getView().findViewById(R.id.btn_settle_accounts));
		// Settling opens a confirmation dialog, and its confirm button starts the next activity,
		// which the shadow records for the return.
		tapInDialog(R.id.btn_confirm);
		return shadowOf(cart).getNextStartedActivity();
	}

	/** Taps a view of the dialog just opened, once its window is up. */
	static void tapInDialog(int id) throws Exception {
		// The short run lets the newly shown dialog settle before its view is looked up in the
		// latest dialog.
		Host.run(100);
		Host.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id));
	}

	/** The shopping address the location screen hands back (area only, no saved address yet). */
	static void locatedIn(String title) {
		// Only the title varies. The area codes, city and coordinates are fixed, and the trailing
		// empty strings leave the remaining fields blank.
		new com.velroza.kkmy.preferences.AddressPreference(RuntimeEnvironment.getApplication()).setAddress("shopping_",
				new com.velroza.kkmy.bean.AddressBean(0, "110101", "东城区", "110100", "北京市", "110000", "北京市", 39.93, 116.42, title,
						"", "", "", ""));
	}

	/** The list row at the adapter position, scrolled into the 480x854 screen. */
	static android.view.View row(android.widget.ListView list, int position) {
		// The header count is added, so position 0 means the first data row. For example, with one
		// header, position 0 becomes list position 1.
		return com.velroza.kkmy.Host.row(list, position + list.getHeaderViewsCount());
	}

	/** Places an order on the server for the signed-in user (one drug, delivered to a saved address or picked up), as the order screens do. */
	static JSONObject placeOrder(int merchantId, int nrId, int num) throws Exception {
		// Pay type 0 is sent when the caller names none.
		return placeOrder(merchantId, nrId, num, 0);
	}

	/** Places an order as above, with its pay type (1: paid online). */
	static JSONObject placeOrder(int merchantId, int nrId, int num, int payType) throws Exception {
		// The drug is put in the cart first and a default address saved, and the submit call then
		// refers to both. num goes only on the cart line, because the order array carries just the
		// shop, its pay type and one type-1 drug.
		addToCart(merchantId, nrId, num);
		JSONObject address = saveAddress("李四", "东四北大街2号", 1);
		String order = "[{\"merchantId\":" + merchantId + ",\"payType\":" + payType + ",\"drugData\":[{\"nrId\":" + nrId + ",\"type\":1}]}]";
		// The address id comes from the saved address's deliveryAddressId. The first dataList
		// entry of the answer is taken as the new order.
		return api("/kkmy/order/submitOrder1.do", "userId", userId(), "addressId", address.get("deliveryAddressId"), "orderArray", order)
				.getJSONArray("dataList").getJSONObject(0);
	}

	/** The server's view of one of the user's orders. */
	static JSONObject order(Object orderId) throws Exception {
		return api("/kkmy/order/getOrderDetail.do", "userId", userId(), "orderId", orderId);
	}

	/** Sets an order's state the way the shop's side does (the server's test path). */
	static void shopSets(Object orderId, int status) throws Exception {
		// This goes through api's /stub/ branch, so the answer's code is not checked.
		api("/stub/setOrderStatus", "orderId", orderId, "status", status);
	}
}
