/*
 * Keeps a history of searched map POIs in the address_search_history table, one row per poiId, and
 * returns them newest first. A single shared instance holds the database in static fields.
 * getInstance, insert, getHistoryAddress and clearAllDatas reopen the writable database through
 * the helper whenever it has been closed. insert looks the poiId up first and only refreshes its
 * time when found, so a repeated search moves an entry to the top instead of duplicating it.
 * insert, getHistoryAddress and clearAllDatas hold DB_LOCK, while getAddress and updateAddress
 * take no lock themselves and run under it when insert calls them.
 */
package com.velroza.kkmy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class AddressHistoryManager {
	
	// 数据库的变量
	private static SQLiteDatabase db = null;
	/**
	 * Static, so the helper and database are shared by every caller of getInstance.
	 */
	private static DatabaseHelper dbHelper = null;
	private static AddressHistoryManager instance = null;
	/**
	 * Zero-length array used only as a monitor for the synchronized blocks.
	 */
	private static final byte[] DB_LOCK = new byte[0];

	private AddressHistoryManager(Context mContext) {
		dbHelper = new DatabaseHelper(mContext);
		db = dbHelper.getWritableDatabase();
	}
	

	/**
	 * The first call's Context builds the helper. Later calls ignore their Context and only reopen
	 * the database if it has been closed, for example by closeDB.
	 */
	public static AddressHistoryManager getInstance(Context mContext) {
		if (instance == null) {
			instance = new AddressHistoryManager(mContext);
		}
		
		if (null == db || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		return instance;
	}
	
	public void closeDB() {
		if (null != db && db.isOpen()) {
			db.close();
		}
	}
	
	public boolean isOpen() {
		return null != db ? db.isOpen() : false;
	}
	
	/**
	 * Returns -1 for a null item, a null database or a thrown exception. Returns 0 when the poiId
	 * already existed and only its time was refreshed. Otherwise returns the row id from
	 * SQLiteDatabase.insert, which is itself -1 on failure.
	 */
	public long insert(PoiItem item) {
		if (null == item) {
			return -1;
		}
		synchronized (DB_LOCK) {
			if (null == db) {
				return -1;
			}
			if (!isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			long insertRow = -1;
			Cursor cursor = null;
			try {
				// The lookup cursor is closed in finally whichever branch runs.
				cursor = getAddress(item.getPoiId());
				if (null != cursor && cursor.moveToFirst()) {
					updateAddress(item.getPoiId());
					insertRow = 0;
				} else {
					ContentValues values = this.getContentValues(item);
					insertRow = db.insert("address_search_history", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			
			return insertRow;
		}
	}
	
	/**
	 * Maps the POI fields to columns and stamps time with the current milliseconds, which
	 * getHistoryAddress sorts on. A PoiItem without a LatLonPoint throws here.
	 */
	public ContentValues getContentValues(PoiItem item) {
		ContentValues cv = new ContentValues();
		cv.put("poiId", item.getPoiId());
		cv.put("adCode", item.getAdCode());
		cv.put("adName", item.getAdName());
		cv.put("cityCode", item.getCityCode());
		cv.put("cityName", item.getCityName());
		cv.put("provinceCode", item.getProvinceCode());
		cv.put("provinceName", item.getProvinceName());
		cv.put("lat", item.getLatLonPoint().getLatitude());
		cv.put("lon", item.getLatLonPoint().getLongitude());
		cv.put("snippet", item.getSnippet());
		cv.put("title", item.getTitle());
		cv.put("time", System.currentTimeMillis());
		return cv;
	}
	
	public Cursor getAddress(String poiId) {
		String sqlStr = " select * from address_search_history where poiId =? ";
		return db.rawQuery(sqlStr, new String[]{poiId});
	}
	
	/**
	 * Returns null when the database field is null and an empty list when the table is empty. On a
	 * thrown exception it returns the items read so far.
	 */
	public ArrayList<PoiItem> getHistoryAddress() {
		ArrayList<PoiItem> historyAddresses = new ArrayList<PoiItem>();
		
		synchronized (DB_LOCK) {
			if (null == db) {
				return null;
			}
			if (!isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			// Ordering by time descending puts the most recently inserted or refreshed POI first.
			String sqlStr = " select * from address_search_history order by time desc ";
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sqlStr, null);
				if (null != cursor && cursor.moveToFirst()) {
					do {
						String poiId = cursor.getString(cursor.getColumnIndex("poiId"));
						String adCode = cursor.getString(cursor.getColumnIndex("adCode"));
						String adName = cursor.getString(cursor.getColumnIndex("adName"));
						String cityCode = cursor.getString(cursor.getColumnIndex("cityCode"));
						String cityName = cursor.getString(cursor.getColumnIndex("cityName"));
						String provinceCode = cursor.getString(cursor.getColumnIndex("provinceCode"));
						String provinceName = cursor.getString(cursor.getColumnIndex("provinceName"));
						double latDouble = cursor.getDouble(cursor.getColumnIndex("lat"));
						double lonDouble = cursor.getDouble(cursor.getColumnIndex("lon"));
						String snippt = cursor.getString(cursor.getColumnIndex("snippet"));
						String title = cursor.getString(cursor.getColumnIndex("title"));
						// Rebuilds each PoiItem from its id, coordinates, title and snippet, then
						// restores the area fields that the constructor does not take.
						PoiItem item = new PoiItem(poiId, new LatLonPoint(latDouble, lonDouble), title, snippt);
						item.setAdCode(adCode);
						item.setAdName(adName);
						item.setCityCode(cityCode);
						item.setCityName(cityName);
						item.setProvinceCode(provinceCode);
						item.setProvinceName(provinceName);
				
						historyAddresses.add(item);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		
		return historyAddresses;
	}
	
	/**
	 * Changes only the timestamp, which moves the entry to the top of the history order.
	 */
	public void updateAddress(String poiId) {
		String updateStr = " update address_search_history set time = ? where poiId = ? ";
		db.execSQL(updateStr, new Object[]{System.currentTimeMillis(), poiId});
	}
	
	/**
	 * Deletes every row and returns how many were removed, or -1 when the database field is null.
	 */
	public long clearAllDatas() {
		synchronized (DB_LOCK) {
			if (null == db) {
				return -1;
			}
			if (!isOpen()) {
				db = dbHelper.getWritableDatabase();
			}
			long delRow = db.delete("address_search_history", null, null);
			return delRow;
		}
	}

}
