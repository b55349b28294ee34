/*
 * Keeps keys and values in two parallel lists, so index i of one matches index i of the other.
 * Each key appears once and keeps the position of its first add.
 */
package com.velroza.kkmy;

import java.util.ArrayList;

/**
 * Http请求参数, 按加入顺序保存的键值对
 */
public class KkmyParameters {

	private ArrayList<String> mKeys = new ArrayList<String>();
	private ArrayList<String> mValues = new ArrayList<String>();

	public KkmyParameters() {
	}

	/** 加入参数, 同名参数覆盖原值 */
	public void add(String key, String value) {
		// Null or empty keys are ignored; null values are stored.
		if (key == null || key.length() == 0)
			return;
		int i = mKeys.indexOf(key);
		if (i >= 0) {
			mValues.set(i, value);
		} else {
			mKeys.add(key);
			mValues.add(value);
		}
	}

	public void add(String key, int value) {
		add(key, String.valueOf(value));
	}

	public String getValue(String key) {
		int i = mKeys.indexOf(key);
		// Returns null when the key is absent.
		return i < 0 ? null : mValues.get(i);
	}

	public String getKey(int location) {
		return mKeys.get(location);
	}

	public String getValue(int location) {
		return mValues.get(location);
	}

	public int size() {
		return mKeys.size();
	}

	public void clear() {
		mKeys.clear();
		mValues.clear();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Joins the pairs with & in insertion order, writing keys and values as given. Adding a=1,
		// b=2 and then a=3 yields a=3&b=2.
		for (int i = 0; i < mKeys.size(); i++) {
			if (i > 0)
				sb.append('&');
			sb.append(mKeys.get(i)).append('=').append(mValues.get(i));
		}
		return sb.toString();
	}
}
