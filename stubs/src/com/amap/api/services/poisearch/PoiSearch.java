/*
 * Stand-in for the AMap POI search service: searches a local POI file (JSON array; path from the
 * system property stub.poi.file, default "stubs/pois.json") by keyword (title or snippet), type
 * ("a|b|c"), city (city code, city name or a 6-digit city adcode) and, with a bound, distance from
 * a point (nearest first), then returns the asked page. The answer reaches the listener on the main
 * looper; rCode 0 is success, 1 means the file could not be read (the result is then empty).
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		private final String query, category, city;
		private int pageSize = 20, pageNum;

		public Query(String query, String category, String city) {
			this.query = query;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		/** @param radius 米 */
		public SearchBound(LatLonPoint center, int radius) {
			this.center = center;
			this.radius = radius;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<PoiItem> page = new ArrayList<PoiItem>();
				int code = 0;
				try {
					page.addAll(search());
				} catch (Exception e) {
					// In this stub every failure gives rCode 1 and an empty page, whether the file
					// is missing, the JSON is bad or an entry lacks lat or lon; the real service
					// reports distinct error codes.
					code = 1;
				}
				final int rCode = code;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onPoiSearched(new PoiResult(page), rCode);
						}
					}
				});
			}
		}).start();
	}

	private List<PoiItem> search() throws Exception {
		File file = new File(System.getProperty("stub.poi.file", "stubs/pois.json"));
		JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		List<String> types = isEmpty(query.category) ? null : Arrays.asList(query.category.split("\\|"));
		String key = isEmpty(query.query) ? null : query.query.trim().toLowerCase();
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.getJSONObject(i);
			String adCode = o.optString("adCode");
			if (types != null && !types.contains(o.optString("type"))) continue;
			// The keyword match in this stub is a plain case-insensitive substring test on title
			// or snippet, far narrower than the real service's search.
			if (key != null && !o.optString("title").toLowerCase().contains(key)
					&& !o.optString("snippet").toLowerCase().contains(key)) continue;
			if (!isEmpty(query.city) && !query.city.equals(o.optString("cityCode"))
					&& !query.city.equals(o.optString("cityName"))
					&& !(query.city.length() == 6 && adCode.startsWith(query.city.substring(0, 4)))) continue;
			PoiItem item = new PoiItem(o.optString("poiId"), new LatLonPoint(o.getDouble("lat"), o.getDouble("lon")),
					o.optString("title"), o.optString("snippet"));
			if (bound != null && distance(bound.center, item.getLatLonPoint()) > bound.radius) continue;
			item.setAdCode(adCode);
			item.setAdName(o.optString("adName"));
			item.setCityCode(o.optString("cityCode"));
			item.setCityName(o.optString("cityName"));
			item.setProvinceCode(o.optString("provinceCode"));
			item.setProvinceName(o.optString("provinceName"));
			found.add(item);
		}
		if (bound != null) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return Double.compare(distance(bound.center, a.getLatLonPoint()),
							distance(bound.center, b.getLatLonPoint()));
				}
			});
		}
		// In this stub pageNum counts from 0, and a page past the end gives an empty list rather
		// than an error.
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		return found.subList(from, Math.min(found.size(), from + query.pageSize));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 两点间的球面距离(米) */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
