package com.velroza.kkmy.ui;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.robolectric.RuntimeEnvironment;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.utils.AndroidUtils;

/** What the inquiry, circle and medicine kit tests share: the backend reached as another client of the signed-in user, and rows as seen and swiped open. */
final class Jobs7Api {

	private Jobs7Api() {
	}

	/** Posts the fields (name, value, ...) with the signed-in userId to the API path; answers the body's result, failing on an error code. */
	static Object post(String path, Object... kv) throws Exception {
		JSONObject body = call(path, kv);
		if (!"000000".equals(body.getString("code"))) {
			throw new AssertionError(path + ": " + body);
		}
		return body.get("result");
	}

	/** Calls one of the stand-in's test-only paths (/stub/NAME?k=v&...), standing for another party (a pharmacist, a shop). */
	static JSONObject admin(String name, Object... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
		}
		try (Scanner in = new Scanner(new URL("http://app.pharmacy.example/stub/" + name + q).openStream(), "UTF-8").useDelimiter("\\A")) {
			return JSON.parseObject(in.next());
		}
	}

	/** Publishes a text request (serviceType 1 buying, 2 inquiry) as the app does; answers it with one dialog per shop it went to. */
	static JSONObject publish(int serviceType, String text) throws Exception {
		return (JSONObject) post("/service/publishService.do", "serviceType", serviceType, "serviceText",
				"[{\"type\":\"1\",\"content\":\"" + text + "\"}]", "userSex", "A", "age", 30, "serviceAddress", "北京市东城区");
	}

	/** The answer's body of one API call as the app sends it (a dataJson form field). */
	static JSONObject call(String path, Object... kv) throws Exception {
		JSONObject p = new JSONObject();
		p.put("userId", AndroidUtils.getLoginUserID(RuntimeEnvironment.getApplication()));
		for (int i = 0; i + 1 < kv.length; i += 2) {
			p.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		JSONObject data = new JSONObject();
		data.put("body", p);
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.pharmacy.example/kkmy" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("dataJson=" + URLEncoder.encode(data.toJSONString(), "UTF-8")).getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return JSON.parseObject(in.next()).getJSONObject("body");
		}
	}
}
