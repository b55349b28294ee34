/*
 * Defines the schema of kkmy.db and seeds the addr table with a fixed list of areas.
 * SQLiteOpenHelper calls onCreate only when the file does not exist yet, so the tables and seed
 * rows are made once per install. Most tables start with an autoincrement _id taken from the ID
 * prefix.
 */
package com.velroza.kkmy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库 kkmy.db：会话、消息、圈子、活动、购物车、分类、地址搜索历史和行政区划表
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "kkmy.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file and calls
     * onUpgrade when this one is higher.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Ends in a comma so that the first column of each table can follow directly in the
     * concatenated SQL.
     */
    private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT,";

    /** 行政区划：addrId,addrCode,addrName,parentId（与服务端城市数据一致） */
    private static final String[] ADDRS = {"1,110000,北京市,0", "2,110100,北京市,1", "3,110101,东城区,2",
            "4,110105,朝阳区,2", "5,110108,海淀区,2", "6,310000,上海市,0", "7,310100,上海市,6", "8,310101,黄浦区,7",
            "9,310115,浦东新区,7", "10,420000,湖北省,0", "11,420100,武汉市,10", "12,420102,江岸区,11",
            "13,420106,武昌区,11"};

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE circle (" + ID + "id TEXT, lastUpdate TEXT, isRead INTEGER)");
        db.execSQL("CREATE TABLE dialog_list (" + ID + "dialogId TEXT, userId TEXT, dialogType TEXT, account TEXT,"
                + " contentType TEXT, isAccept TEXT, isAppoint TEXT, isFavorite TEXT, isEvaluate TEXT, merchantId TEXT,"
                + " messageContent TEXT, messageType TEXT, name TEXT, orderStatus TEXT, picture TEXT, sendTime TEXT,"
                + " serviceId TEXT, unreadNum TEXT, voiceTime TEXT, isDelete TEXT, isTop INTEGER, isKkmyHelper TEXT,"
                + " isResponse TEXT, isBuy TEXT, isQuickBuy TEXT, canQuickBuy TEXT, isServiceAccept TEXT,"
                + " quickBuyDistance TEXT, isKkHelperDialog TEXT, contentId TEXT, type TEXT, aggregateId TEXT,"
                + " commentCount TEXT)");
        db.execSQL("CREATE TABLE message_list (" + ID + "dialogId TEXT, msgId TEXT, msgType TEXT, msgContent TEXT,"
                + " contentType TEXT, fromType TEXT, fromUserId TEXT, fromUserPic TEXT, isRead TEXT, sendTime TEXT,"
                + " toUserId TEXT, toUserPic TEXT, voiceTime TEXT, isSendSuccess TEXT, isKkhelp TEXT)");
        db.execSQL("CREATE TABLE inquiry_quick_buy (" + ID + "dialogId TEXT, isNoNeedClicked TEXT, isQuickBuyClicked TEXT)");
        db.execSQL("CREATE TABLE activity_table (" + ID + "ActivityID INTEGER, UserId TEXT, isRead TEXT)");
        db.execSQL("CREATE TABLE shopping_cart_category (" + ID + "shop_id INTEGER, shop_name TEXT,"
                + " shop_send_type INTEGER, shop_paymoney INTEGER, shop_limitmoney REAL, shop_freeSendMoney REAL,"
                + " shop_isFreeLimit TEXT, drug_id INTEGER, drug_name TEXT, drug_unit TEXT, drug_packing TEXT,"
                + " drug_price REAL, drug_count INTEGER, drug_pic TEXT, drug_is_yb INTEGER, drug_is_otc TEXT,"
                + " time INTEGER)");
        // id is UNIQUE here, so a second first-level category row with an existing id is rejected.
        db.execSQL("CREATE TABLE drug_first_level_category (" + ID + "id INTEGER UNIQUE, name TEXT)");
        db.execSQL("CREATE TABLE drug_second_level_category (" + ID + "id INTEGER, code TEXT, name TEXT,"
                + " descrip TEXT, first_level_id INTEGER REFERENCES drug_first_level_category(id) ON DELETE CASCADE)");
        db.execSQL("CREATE TABLE address_search_history (" + ID + "poiId TEXT, adCode TEXT, adName TEXT,"
                + " cityCode TEXT, cityName TEXT, provinceCode TEXT, provinceName TEXT, lat REAL, lon REAL,"
                + " snippet TEXT, title TEXT, time INTEGER)");
        // addr keys its rows by its own addrId instead of _id, so the seeded ids stay fixed and
        // parentId can refer to them.
        db.execSQL("CREATE TABLE addr (addrId INTEGER PRIMARY KEY, addrCode INTEGER, addrName TEXT, parentId INTEGER)");
        for (String addr : ADDRS) {
            // Each seed string splits into addrId, addrCode, addrName and parentId, so names must
            // not contain commas. For example, "3,110101,东城区,2" becomes addrId 3 under parent 2.
            String[] a = addr.split(",");
            ContentValues values = new ContentValues();
            // Integer.valueOf throws NumberFormatException on a malformed field, which would abort
            // onCreate.
            values.put("addrId", Integer.valueOf(a[0]));
            values.put("addrCode", Integer.valueOf(a[1]));
            values.put("addrName", a[2]);
            values.put("parentId", Integer.valueOf(a[3]));
            // Parents come before their children in the array, though the table has no foreign key
            // that would require that order.
            db.insert("addr", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
