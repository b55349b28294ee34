/*
 * Records, per dialogId, whether an inquiry's quick-buy and no-need actions were clicked, using
 * the inquiry_quick_buy table. getInstance must be called first, because it creates the shared
 * database on first use and reopens it when closed. insert then upserts by dialogId, and isClicked
 * reports whether a row exists for a dialogId.
 */
package com.velroza.kkmy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velroza.kkmy.bean.InquiryQuickBuyBean;

public class InquiryQuickBuyManager {
	
	private static InquiryQuickBuyManager instance;
	private static KkmyDatabase db;

	private InquiryQuickBuyManager() {

	}

	/**
	 * The database is built together with the first instance, so db is set by the time any later
	 * call checks isOpen.
	 */
	public static InquiryQuickBuyManager getInstance(Context context) {
		if (instance == null) {
			instance = new InquiryQuickBuyManager();
			db = new KkmyDatabase(context);
		}
		if (!db.isOpen()) {
			db.open();
		}
		return instance;
	}
	
	public void closeDB() {
		if(db!=null && db.isOpen()) {
			db.close();
		}
	}

	public synchronized void insert(InquiryQuickBuyBean bean) {
		Cursor cursor = null;
		try {
			// 先判断这条数据是否存在
			cursor = db.find("inquiry_quick_buy", new String[]{"dialogId"}, 
					new String[] {bean.getDialogId()}, null, null, null);
			// An existing row has all its columns overwritten with the bean's values, and the
			// finally block closes the cursor on both paths.
			if(!cursor.isFirst()){    //如果这条数据不存在
				db.insert("inquiry_quick_buy", null, getContentValues(bean));
			}else{    //否则更新该条数据
				db.udpate("inquiry_quick_buy", new String[]{"dialogId"}, new String[] {bean.getDialogId()}, getContentValues(bean));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	/**
	 * 通过dialogId查找这条数据是否点过
	 */
	public synchronized boolean isClicked(String dialogId){
		// The answer depends only on whether a row exists, not on the stored click flags; any
		// error yields false.
		Cursor cursor = null;
		try {
			cursor = db.find("inquiry_quick_buy", new String[]{"dialogId"}, new String[] {dialogId}, null, null, null);
			if(cursor.isFirst()){
				return true;
			}else{
				return false;    //如果这条数据不存在
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return false;

	}

	

	private ContentValues getContentValues(InquiryQuickBuyBean bean) {
		ContentValues values = new ContentValues();
		values.put("dialogId", bean.getDialogId());
		values.put("isNoNeedClicked", bean.getIsNoNeedClicked());
		values.put("isQuickBuyClicked", bean.getIsQUickBuyClicked());
		return values;
	}

}
