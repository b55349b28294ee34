/*
 * Static helpers for UI tests: two blocking HTTP calls, list row readers, a touch tap and a preset
 * location. admin reaches side paths that act as another party. call is shaped like the app's own
 * API request and carries whichever user is signed in when it runs. Both HTTP helpers read the
 * whole reply before parsing it.
 */
package com.velroza.kkmy.ui;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.utils.AndroidUtils;

/** What the coupon, activity, message and picture tests share. */
public final class CommonSteps {

	private CommonSteps() {
	}

	/** Calls one of the stand-in's test-only paths (/stub/NAME?k=v&...), standing for another party (a shop). */
	public static JSONObject admin(String name, Object... kv) throws Exception {
		// kv is read as key, value pairs, and an unpaired last key is dropped. Only values are
		// URL-encoded: admin("n", "a", 1, "b", "x y") builds "?a=1&b=x+y".
		StringBuilder q = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
		}
		// The "\\A" delimiter makes next() return the whole reply as one token; an empty reply
		// makes next() throw.
		try (Scanner in = new Scanner(new URL("http://app.pharmacy.example/stub/" + name + q).openStream(), "UTF-8").useDelimiter("\\A")) {
			return JSON.parseObject(in.next());
		}
	}

	/** The body of one API call as the app sends it (a dataJson form field with the signed-in userId). */
	public static JSONObject call(String path, Object... kv) throws Exception {
		JSONObject p = new JSONObject();
		// userId is put first, so a userId pair in kv replaces it.
		p.put("userId", AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication()));
		for (int i = 0; i + 1 < kv.length; i += 2) {
			// Values keep their own type, so a number goes out as a JSON number, not a string.
			p.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		JSONObject data = new JSONObject();
		data.put("body", p);
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example/kkmy" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			// With doOutput set the request is a POST, and its one form field dataJson holds the
			// JSON wrapped under body.
			out.write(("dataJson=" + URLEncoder.encode(data.toJSONString(), "UTF-8")).getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			// Only the reply's body object is returned; a reply without one gives null.
			return JSON.parseObject(in.next()).getJSONObject("body");
		}
	}

	/** The data rows a list shows (its adapter's count less header and footer views). */
	public static int rows(ListView list) {
		// A list with no adapter yet counts as empty instead of throwing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of data row i, made by the list's adapter. */
	public static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh view, so a row can be read even when
		// it is not among the list's children.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** A finger put down and lifted on the view. */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The up event keeps the down's time as its downTime and lands at the same point 50 ms
		// later, so the view sees one short press and no move.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** The located city the screens read: Beijing, 东城区. */
	public static void locatedInBeijing() {
		LocationPreference l = new LocationPreference(RuntimeEnvironment.getApplication());
		l.setLocationLatLon("39.93", "116.42");
		l.setLocationCityCode("110100");
		l.setLocationAreaCode("110101");
	}
}
