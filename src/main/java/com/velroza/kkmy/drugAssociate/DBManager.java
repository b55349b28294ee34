/*
 * Reads the drug suggestion database through DBHelper, opened for the account stored in
 * UserInfoPreference at construction time. open() must come before findAll, which returns every
 * row of a table and leaves the cursor for the caller to close.
 */
package com.velroza.kkmy.drugAssociate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velroza.kkmy.preferences.UserInfoPreference;

/**
 * 药品联想库的读取，库按当前登录账号（手机号）分开，见DBHelper
 */
public class DBManager {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new DBHelper(context, new UserInfoPreference(context).getUserAccount());
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public Cursor findAll(String table, String[] columns) {
        return db.query(table, columns, null, null, null, null, null);
    }

    public void close() {
        helper.close();
    }
}
