/*
 * post() wraps CommonSteps.call and turns any code other than 000000 into an AssertionError that
 * names the path and the body. On success it returns only the result member, and publish() builds
 * on it.
 */
package com.velroza.kkmy.ui;

import com.alibaba.fastjson.JSONObject;

/** What the inquiry, circle and medicine kit tests share: the backend reached as another client of the signed-in user (through CommonSteps). */
final class SignedInApi {

	private SignedInApi() {
	}

	/** Posts the fields (name, value, ...) with the signed-in userId to the API path; answers the body's result, failing on an error code. */
	static Object post(String path, Object... kv) throws Exception {
		JSONObject body = CommonSteps.call(path, kv);
		if (!"000000".equals(body.getString("code"))) {
			throw new AssertionError(path + ": " + body);
		}
		return body.get("result");
	}

	/** Publishes a text request (serviceType 1 buying, 2 inquiry) as the app does; answers it with one dialog per shop it went to. */
	static JSONObject publish(int serviceType, String text) throws Exception {
		// The text becomes a one-part JSON array without escaping, so it must contain no quote or
		// backslash. Sex A, age 30 and the address are fixed.
		return (JSONObject) post("/service/publishService.do", "serviceType", serviceType, "serviceText",
				"[{\"type\":\"1\",\"content\":\"" + text + "\"}]", "userSex", "A", "age", 30, "serviceAddress", "北京市东城区");
	}
}
