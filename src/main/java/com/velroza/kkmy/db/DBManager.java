/*
 * Looks up administrative areas in the addr table of kkmy.db, where each row points to its parent
 * through parentId and top-level rows have parentId 0. Every public lookup goes through getList,
 * which returns rows ordered by addrId. Single-row lookups take its first row.
 */
package com.velroza.kkmy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velroza.kkmy.bean.AddrItem;

import java.util.ArrayList;

/**
 * 行政区划查询（addr表：省、市、区县三级，parentId指向上一级的addrId）
 */
public class DBManager {
    private DatabaseHelper helper;

    public DBManager(Context context) {
        helper = new DatabaseHelper(context);
    }

    /** 所有地级城市（上级为省的条目） */
    public ArrayList<AddrItem> getAllCitys() {
        // With the seeded rows, the top-level ids are 1, 6 and 10, so this returns the rows with
        // ids 2, 7 and 11.
        return getList("parentId IN (SELECT addrId FROM addr WHERE parentId = 0)", null);
    }

    public ArrayList<AddrItem> getAddrs(int parentId) {
        return getList("parentId = ?", new String[]{String.valueOf(parentId)});
    }

    /** 没有时返回null */
    public AddrItem getAddrItem(int addrId) {
        ArrayList<AddrItem> list = getList("addrId = ?", new String[]{String.valueOf(addrId)});
        return list.isEmpty() ? null : list.get(0);
    }

    public int getAddrId(String addrCode) {
        AddrItem item = getByCode(addrCode);
        return item == null ? 0 : item.getAddrId();
    }

    public int getParentId(String addrCode) {
        AddrItem item = getByCode(addrCode);
        // A result of 0 means either that no row has this code or that the row is top-level, since
        // top-level rows store parentId 0.
        return item == null ? 0 : item.getParentId();
    }

    public String getAddrCode(int addrId) {
        AddrItem item = getAddrItem(addrId);
        // The code is stored as an integer and returned as text, so addrId 3 gives "110101".
        return item == null ? null : String.valueOf(item.getAddrCode());
    }

    private AddrItem getByCode(String addrCode) {
        ArrayList<AddrItem> list = getList("addrCode = ?", new String[]{String.valueOf(addrCode)});
        return list.isEmpty() ? null : list.get(0);
    }

    private ArrayList<AddrItem> getList(String selection, String[] args) {
        ArrayList<AddrItem> list = new ArrayList<AddrItem>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("addr", null, selection, args, null, null, "addrId");
        // The cursor starts before the first row, so moveToNext visits every row, and an empty
        // result leaves the list empty.
        while (cursor.moveToNext()) {
            AddrItem item = new AddrItem();
            item.setAddrId(cursor.getInt(cursor.getColumnIndex("addrId")));
            item.setAddrCode(cursor.getInt(cursor.getColumnIndex("addrCode")));
            item.setAddrName(cursor.getString(cursor.getColumnIndex("addrName")));
            item.setParentId(cursor.getInt(cursor.getColumnIndex("parentId")));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
