/*
 * Keeps a local SQLite shopping cart in the table shopping_cart_category, where each row is one
 * drug in one shop and also repeats that shop's delivery and pricing fields. One shared instance
 * holds a static writable database handle. Each public read or bulk-delete method locks DB_LOCK,
 * reopens the handle if it was closed, and returns null or -1 when the handle is null.
 * singleInsert is the write path for single items: it looks up the (shop_id, drug_id) row and then
 * inserts, updates or deletes it. Readers group rows on shop_id and then query each shop's drugs,
 * building either full cart lists or id/count pairs for syncing.
 */
package com.velroza.kkmy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velroza.kkmy.bean.DrugDetails.Body.Result;
import com.velroza.kkmy.bean.ShoppingCartList;
import com.velroza.kkmy.bean.SyncShopCartItem;

import java.util.ArrayList;

public class ShoppingCartDbManager{
	private static ShoppingCartDbManager instance = null;
	private static DatabaseHelper dbHelper;
	private static SQLiteDatabase db;
	/**
	 * Monitor for the locked reads and writes; the helper methods near the end don't take it
	 * themselves and run inside it when singleInsert calls them.
	 */
	private final static byte[] DB_LOCK = new byte[] {} ;
	
	private ShoppingCartDbManager(Context mContext) {
		// dbHelper is static and set only here, so the Context of the first getInstance call backs
		// the database and later Contexts are ignored.
		dbHelper = new DatabaseHelper(mContext);
		db = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Lazily creates the single instance, then reopens the shared handle if closeDB closed it, so
	 * callers get a usable database after a close.
	 */
	public static ShoppingCartDbManager getInstance(Context mContext){
		if(instance == null){
			instance = new ShoppingCartDbManager(mContext);
		}
		if(db == null || !db.isOpen()){
			db = dbHelper.getWritableDatabase();
		}
		return instance;
	}
	
	/**
	 * Closes the handle shared by all users of the instance; the next getInstance or locked method
	 * reopens it.
	 */
	public void closeDB(){
		if(db != null && db.isOpen()){
			db.close();
		}
	}
	
	public boolean isOpen(){
		return db != null ? db.isOpen() : false;
	}
	
	/**
	 * 向购物车中添加商品，不带包邮条件（按不包邮存）
	 */
	public long singleInsert(int shopId, String shopName, int shopSendType, int shopPayMoney, double shopLimitMoney, Result drug){
		// Stores the shop as not free-shipping: freeSendMoney 0 and isFreeLimit "n".
		return singleInsert(shopId, shopName, shopSendType, shopPayMoney, shopLimitMoney, 0, "n", drug);
	}

	/**
	 * 向购物车中添加商品
	 */
	public long singleInsert(int shopId, String shopName, int shopSendType, int shopPayMoney, double shopLimitMoney, 
			double freeSendMoney, String isFreeLimit, Result drug){
		long result = -1; 
		// Bad input returns -1 before locking, so no row is written for a null drug, shop id 0 or
		// an empty shop name.
		if(drug == null || shopId == 0 || TextUtils.isEmpty(shopName)){
			return -1;
		}else{
			synchronized (DB_LOCK) {
				if(db == null || drug == null){
					return -1;
				}else{
					if(!isOpen()){
						db = dbHelper.getWritableDatabase();
					}
					
					Cursor cursor = null;
					try {
						cursor = getDrugCursor(shopId, drug.getNrId());
						
						// An existing row for the same shop and drug picks the branch, and the
						// drug's num replaces the stored count rather than adding to it. E.g. for
						// a row with shop 5 and drug 12, num 3 updates the count to 3 and returns
						// 0, while num 0 deletes the row and returns the deleted count, 1.
						if(cursor != null && cursor.moveToFirst()){
							int count = drug.getNum();
							cursor.getInt(cursor.getColumnIndex("drug_count"));
							if(count == 0){
								result = deleteDrug(shopId, drug.getNrId());//删除该商品
							}else{
								updateDrug(shopId, drug.getNrId(),drug);//更新该商品的数量
								result = 0;
							}
						}else{
							// No row yet: insert returns the new row id, or -1 on failure. The
							// shop fields passed in are stored only on a new row; an existing row
							// keeps its own.
							result = db.insert("shopping_cart_category", null, getContentValues(shopId,
									shopName,shopSendType,shopPayMoney,shopLimitMoney,freeSendMoney,isFreeLimit,drug));
						}
					}catch (Exception e) {
						// Exceptions are swallowed; result keeps its last value, -1 if no branch
						// completed.
						e.printStackTrace();
					}finally{
						if(cursor != null){
							cursor.close();
						}
					}
					return result;
				}
			}
		}
	}
	
	/**
	 * 得到某个商家的所有商品 
	 */
	public ArrayList<Result> getShopDrugs(int shopId){
		ArrayList<Result> drugsList = new ArrayList<Result>();
		synchronized (DB_LOCK) {
			// null means no database handle, while an empty list means the shop has no rows.
			if(db == null){
				return null;
			}else{
				if(!isOpen()){
					db = dbHelper.getWritableDatabase();
				}
				// Newest first, since time is set to the current millis on both insert and update.
				String sqlStr = " select * from shopping_cart_category where shop_id =? "+" order by time desc ";
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(sqlStr, new String[]{String.valueOf(shopId)});
					if(cursor != null && cursor.moveToFirst()){
						do {  
							// Rebuilds a Result from the stored columns; drug_count comes back as
							// the item's num.
							Result drug = new Result(cursor.getInt(cursor.getColumnIndex("drug_id")),
									cursor.getString(cursor.getColumnIndex("drug_name")),
									cursor.getString(cursor.getColumnIndex("drug_unit")),
									cursor.getString(cursor.getColumnIndex("drug_packing")),
									cursor.getInt(cursor.getColumnIndex("drug_count")),
									cursor.getDouble(cursor.getColumnIndex("drug_price")),
									cursor.getString(cursor.getColumnIndex("drug_pic")),
									cursor.getString(cursor.getColumnIndex("drug_is_otc")),
									cursor.getInt(cursor.getColumnIndex("drug_is_yb")));
							drugsList.add(drug);
						} while (cursor.moveToNext());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor != null){
						cursor.close();
					}
				}
				return drugsList;
			}
		}
	}
	
	/**
	 * 得到所有的商品
	 */
	public ArrayList<ShoppingCartList> getAllDrugs(){
		ArrayList<ShoppingCartList> drugsList = new ArrayList<ShoppingCartList>();
		synchronized (DB_LOCK) {
			if(db == null){
				return null;
			}else{
				if(!isOpen()){
					db = dbHelper.getWritableDatabase();
				}
				// Grouping on shop_id gives one row per shop, and the shop fields are taken from
				// one of that shop's rows.
				String getShopStr = " select " +
								"shop_id" + "," +
								"shop_name" + "," +
								"shop_send_type" + "," +
								"shop_paymoney" + "," +
								"shop_limitmoney" + "," +
								"shop_freeSendMoney" + "," +
								"shop_isFreeLimit" +
								" from " + "shopping_cart_category" +
								" group by " + "shop_id" +
								" order by time desc ";
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(getShopStr, null);
					if(cursor != null && cursor.moveToFirst()){
						do {  
							int shopId = cursor.getInt(cursor.getColumnIndex("shop_id"));
							String shopName = cursor.getString(cursor.getColumnIndex("shop_name"));
							int sendType = cursor.getInt(cursor.getColumnIndex("shop_send_type"));
							int payMoney = cursor.getInt(cursor.getColumnIndex("shop_paymoney"));
							double limitMoney = cursor.getDouble(cursor.getColumnIndex("shop_limitmoney"));
							double freeSendMoney = cursor.getDouble(cursor.getColumnIndex("shop_freeSendMoney"));
							String isFree = cursor.getString(cursor.getColumnIndex("shop_isFreeLimit"));
							// getShopDrugs takes DB_LOCK again on the same thread, which Java
							// monitors allow, so the nested query runs under this lock.
							ShoppingCartList cartList = new ShoppingCartList(shopId,
									shopName,sendType,payMoney,limitMoney,freeSendMoney,isFree,getShopDrugs(shopId));
							// Rows with no shop name or with shop id 0 are left out of the
							// returned list.
							if(TextUtils.isEmpty(shopName) || shopId == 0){
								continue;
							}else{
								drugsList.add(cartList);
							}
						} while (cursor.moveToNext());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor != null){
						cursor.close();
					}
				}
				return drugsList;
			}
		}
	}
	
	/**
	 * 得到所有商家的的所有商品 
	 */
	public ArrayList<SyncShopCartItem> getShopCartItems(){
		ArrayList<SyncShopCartItem> shopCartItems = new ArrayList<SyncShopCartItem>();
		synchronized (DB_LOCK) {
			if(db == null){
				return null;
			}else{
				if(!isOpen()){
					db = dbHelper.getWritableDatabase();
				}
				
				String getShopStr = " select " +
						"shop_id" +
						" from " + "shopping_cart_category" +
						" group by " + "shop_id" +
						" order by time desc ";
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(getShopStr, null);
					if(cursor != null && cursor.moveToFirst()){
						 do {  
							 int shopId = cursor.getInt(cursor.getColumnIndex("shop_id"));
							 // One sync entry per shop, filled by getDrugDataItems through the
							 // same reentrant lock.
							 SyncShopCartItem shopCartItem = new SyncShopCartItem(getDrugDataItems(shopId),shopId);
							 shopCartItems.add(shopCartItem);
						} while (cursor.moveToNext());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor != null){
						cursor.close();
					}
				}
				return shopCartItems;
			}
		}
	}
	
	/**
	 * 得到某个商家数量大于0的商品
	 */
	public ArrayList<SyncShopCartItem.DrugData> getDrugDataItems(int shopId){
		ArrayList<SyncShopCartItem.DrugData> drugsData = new ArrayList<SyncShopCartItem.DrugData>();
		synchronized (DB_LOCK) {
			if(db == null){
				return null;
			}else{
				if(!isOpen()){
					db = dbHelper.getWritableDatabase();
				}
				String getShopStr = " select " +
						"drug_id" + "," + "drug_count" +
						" from " + "shopping_cart_category" + 
						" where " + "shop_id" +" =? "+
						" order by time desc ";
				Cursor cursor = null;
				try {
					cursor = db.rawQuery(getShopStr, new String[]{String.valueOf(shopId)});
					if(cursor != null && cursor.moveToFirst()){
						do {  
							int nrId = cursor.getInt(cursor.getColumnIndex("drug_id"));
							int num = cursor.getInt(cursor.getColumnIndex("drug_count"));
							// Zero-count rows are dropped, so a shop with no count above zero
							// yields an empty list; each kept entry gets the constant 1 as its
							// third value.
							if(num > 0){
								SyncShopCartItem.DrugData shopCartItem = new SyncShopCartItem.DrugData(nrId,num,1);
								drugsData.add(shopCartItem);
							}
						} while (cursor.moveToNext());
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor != null){
						cursor.close();
					}
				}
				return drugsData;
			}
		}
	}
	
	/**
	 * 删除某个商家所有商品
	 */
	public long deleteDrugsByShopId(int shopId){
		long result = -1;
		synchronized (DB_LOCK) {
			if(db == null){
				return -1;
			}else{
				if(!isOpen()){
					db = dbHelper.getWritableDatabase();
				}
				// Returns the number of deleted rows, 0 when the shop has none.
				result = db.delete("shopping_cart_category", "shop_id" + " =? ", 
						new String[]{String.valueOf(shopId)});
			}
			return result;
		}
	}
	
	/**
	 * 清楚所有的商品
	 */
	public long clearAllDrugs(){
		long result = -1;
		synchronized (DB_LOCK) {
			if(db == null){
				return -1;
			}else{
				if(!isOpen()){
					db = dbHelper.getWritableDatabase();
				}
				// A null where clause removes every row; the return is the count removed.
				result = db.delete("shopping_cart_category", null, null);
			}
			return result;
		}
	}
	
	/**
	 * 找到某个商品的cursor
	 */
	public Cursor getDrugCursor(int shopId, int drugId){
		// The caller must close the returned cursor; this method doesn't lock or reopen the
		// handle, so it relies on the caller for both.
		String sqlStr = " select * from shopping_cart_category where shop_id =? and drug_id =? ";
		return db.rawQuery(sqlStr, new String[]{String.valueOf(shopId),String.valueOf(drugId)});
	}
	
	/**
	 * 更新某个药品的信息
	 */
	public void updateDrug(int shopId, int drugId, Result bean){
		// Sets count and price from the bean and stamps time, which moves the drug to the top of
		// time-ordered lists; the shop columns stay unchanged.
		String sqlStr = " update shopping_cart_category set drug_count = "+bean.getNum()+",drug_price = "+bean.getPrice()+
		",time = "+System.currentTimeMillis()+" where shop_id = " +shopId + " and drug_id = " +drugId;
		db.execSQL(sqlStr);
	}

	/**
	 * 删除某个商品
	 */
	public long deleteDrug(int shopId, int drugId){
		// Returns the deleted row count, 1 when one row holds this shop/drug pair.
		return db.delete("shopping_cart_category", 
				"shop_id" +" =? and "+"drug_id" +" =? ", 
				new String[]{String.valueOf(shopId),String.valueOf(drugId)});
	}

	/**
	 * 保存药品详细信息
	 */
	public ContentValues getContentValues(int shopId, String shopName, int shopSendType, int shopPayMoney, double shopLimit, 
			double freeSendMoney,String isFreeLimit,Result drug){
		// Column names must match those read back in getShopDrugs, getAllDrugs and
		// getDrugDataItems; time is the insert moment that drives their ordering.
		ContentValues cv = new ContentValues();
		cv.put("shop_id", shopId);
		cv.put("time", System.currentTimeMillis());
		cv.put("shop_name", shopName);
		cv.put("shop_send_type", shopSendType);
		cv.put("shop_paymoney", shopPayMoney);
		cv.put("shop_limitmoney", shopLimit);
    	cv.put("shop_freeSendMoney", freeSendMoney);
		cv.put("shop_isFreeLimit", isFreeLimit);
		cv.put("drug_id", drug.getNrId());
		cv.put("drug_name", drug.getNrName());
		cv.put("drug_unit", drug.getNrProduceUnit());
		cv.put("drug_packing", drug.getNrSpecifications());
		cv.put("drug_price", drug.getPrice());
		cv.put("drug_count", drug.getNum());
    	cv.put("drug_pic", drug.getDefaultPic());
    	cv.put("drug_is_yb", drug.getIsYb());
		cv.put("drug_is_otc", drug.getIsOtc());
    	return cv;
    }
}
