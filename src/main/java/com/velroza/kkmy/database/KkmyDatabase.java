/*
 * Wraps the local SQLite database for generic row operations, building equality filters from
 * parallel key and value arrays. open() must run first, since every query method uses the db field
 * it sets.
 */
package com.velroza.kkmy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velroza.kkmy.db.DatabaseHelper;

/**
 * 本地数据库的增删改查；open()之后使用，find返回的Cursor已移到第一行（无数据时isFirst为false）
 */
public class KkmyDatabase {
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    public KkmyDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    public void close() {
        helper.close();
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    /** 按keys[i] = values[i]（AND）更新 */
    public int udpate(String table, String[] keys, String[] values, ContentValues contentValues) {
        // keys and values must have the same length and are matched by index. For example, keys
        // {dialogId, userId} give the clause dialogId = ? AND userId = ?.
        return db.update(table, contentValues, where(keys), values);
    }

    public int delete(String table, String key, int id) {
        // The id is bound as a string argument to the single column named by key.
        return db.delete(table, key + " = ?", new String[]{String.valueOf(id)});
    }

    /** 按keys[i] = values[i]（AND）查询所有列 */
    public Cursor find(String table, String[] keys, String[] values, String groupBy, String orderBy, String limit) {
        Cursor cursor = db.query(table, null, where(keys), values, groupBy, null, orderBy, limit);
        // Positioned on the first row so a caller can read it at once; the caller must close the
        // cursor.
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor findBySelection(String table, String selection, String[] columns, String orderBy) {
        // The selection is used as raw SQL without arguments, so any values must already be inside
        // it.
        return db.query(table, columns, selection, null, null, null, orderBy);
    }

    private String where(String[] keys) {
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(keys[i]).append(" = ?");
        }
        return where.toString();
    }
}
