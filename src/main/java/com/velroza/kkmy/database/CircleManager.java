/*
 * Keeps a local table named circle that stores, per circle id, a last-update stamp and a read flag
 * (1 read, 0 unread). getInstance creates the single instance and its KkmyDatabase on the first
 * call and reopens the database whenever it has been closed, so callers go through it before use.
 * insert merges a list into the table, getReadStatus reads the flag and updateReadStatus sets it
 * to read. All three are synchronized on the instance and share the static db.
 */
package com.velroza.kkmy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.velroza.kkmy.bean.GetUserGroupsBean.Body.Result.DataList;

import java.util.ArrayList;

public class CircleManager {
	private static CircleManager instance;
	private static KkmyDatabase db;
	public static final int CIRCLE_READ = 1;//已读
	public static final int CIRCLE_UNREAD = 0;//未读
	
	private CircleManager(){}
	
	public static CircleManager getInstance(Context context){
		if(instance == null){
			instance = new CircleManager();
			db = new KkmyDatabase(context);
		}
		if(!db.isOpen()){
			db.open();
		}
		return instance;
	}
	
	public synchronized void insert(ArrayList<DataList> list){
		Cursor cursor = null;
		try {
			for (DataList dataList : list) {
				// The cursor from the previous item is closed before the next lookup, so at most
				// one is open at a time; finally closes the last one.
				if(cursor != null){
					cursor.close();
					cursor = null;
				}
				cursor = db.find("circle", new String[]{"id"},
						new String[]{dataList.getId()}, null, null, null);
				// A cursor on its first row means the id is already stored.
				if(cursor.isFirst()){
					String lastUpdate1 = dataList.getLastUpdate();
					String lastUpdate2 = cursor.getString(cursor.getColumnIndex("lastUpdate"));
					// The new lastUpdate is stored with the unread mark, so a later insert with the
					// same value keeps the circle as the user left it.
					if(!TextUtils.isEmpty(lastUpdate1) && !lastUpdate1.equals(lastUpdate2)){
						ContentValues values = new ContentValues();
						values.put("isRead", 0);
						values.put("lastUpdate", lastUpdate1);
						db.udpate("circle", new String[]{"id"}, 
								new String[]{dataList.getId()}, values);
					}
				}else{
					// A new circle with an empty lastUpdate starts as read (1), while one with a
					// stamp starts as unread (0).
					db.insert("circle", null, getContentValues(dataList, 
							TextUtils.isEmpty(dataList.getLastUpdate()) ? CIRCLE_READ : CIRCLE_UNREAD));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	public synchronized int getReadStatus(String circleid){
		Cursor cursor = null;
		try {
			cursor = db.find("circle", new String[]{"id"},
					new String[]{circleid}, null, null, null);
			// An unknown id, or any error, reads as CIRCLE_READ, so only stored rows can show as
			// unread.
			if(cursor.isFirst()){
				int status = cursor.getInt(cursor.getColumnIndex("isRead"));
				return status;
			}else{
				return CIRCLE_READ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return CIRCLE_READ;
	}
	
	public synchronized void updateReadStatus(String circleid){
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			cursor = db.find("circle", new String[]{"id"},
					new String[]{circleid}, null, null, null);
			// Only an existing row is updated; an id not yet stored gets no row here.
			if(cursor.isFirst()){
				values.put("isRead", CIRCLE_READ);
				db.udpate("circle", new String[]{"id"},
						new String[]{circleid}, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	private ContentValues getContentValues(DataList dataList, int isRead){
		ContentValues values = new ContentValues();
		values.put("id", dataList.getId());
		values.put("lastUpdate", dataList.getLastUpdate());
		values.put("isRead", isRead);
		return values;
	}
	
	/**
	 * After this call, the next getInstance call reopens the database.
	 */
	public void closeDB(){
		if(db != null && db.isOpen()){
			db.close();
		}
	}
}
