/*
 * Wraps one writable SQLite connection for table-specific subclasses, with protected insert,
 * delete, update, query and raw SQL helpers plus public transaction control. Each instance builds
 * its own DatabaseHelper and turns on SQLite foreign key enforcement for that connection. Batched
 * writes follow beginTransaction, then setTransactionSuccessful, then endTransaction, since
 * endTransaction commits only when the transaction has been marked successful and otherwise rolls
 * back.
 */
package com.velroza.kkmy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class KkmyDBManager {
	
	private SQLiteDatabase db;

    KkmyDBManager(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
        // SQLite enforces foreign keys per connection and leaves them off by default, so this runs
        // on each newly opened database.
        db.execSQL("PRAGMA foreign_keys=ON");
	}
	
	protected long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}
	
	/**
	 * Builds the clause as key=id with no bind arguments, e.g. key id and 7 give id=7.
	 */
	protected int delete(String table, String key, int id) {
		return db.delete(table, key + "=" + id, null);
	}
	
	protected int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}
	
	/**
	 * whereArgs must supply one value per whereColumns entry, in the same order as the generated
	 * placeholders.
	 */
	protected int update(String table, ContentValues values, String[] whereColumns, String[] whereArgs) {
		String whereClause = generaterSelectionClause(whereColumns);
		return db.update(table, values, whereClause, whereArgs);
	}
	
	protected Cursor findById(String table, String[] columns, String key, int id) {
		return db.query(table, columns, key + "=" + id, null, null, null, null);
	}
	
	protected Cursor findAll(String table, String[] columns, String orderBy) {
		return db.query(table, columns, null, null, null, null, orderBy);
	}
	
	protected Cursor findBySelection(String table, String[] columns, String selection, String orderBy) {
		return db.query(table, columns, selection, null, null, null, orderBy);
	}
	
	protected Cursor findBySelection(String table, String[] columns, String[] selectionColumns, String[] selectionArgs,
			String orderBy, String limit) {
        String selection = generaterSelectionClause(selectionColumns);
        // The leading true asks for DISTINCT rows.
        return db.query(true, table, columns, selection, selectionArgs, null, null, orderBy, limit);
	}

    protected void execSQL(String sql) {
        db.execSQL(sql);
    }

    protected void execSQL(String sql, String[] bindArgs) {
        db.execSQL(sql,bindArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
	
	public void close() {
		if (null != db && db.isOpen()) {
			db.close();
		}
	}

    /**
     * Joins each column with = ? and AND, e.g. {"name", "code"} yields name = ? AND code = ?; an
     * empty array yields an empty string.
     */
    private String generaterSelectionClause(String[] selectionColumns) {
        StringBuilder selection = new StringBuilder();
        for (int i = 0; i < selectionColumns.length; i++) {
            selection.append(selectionColumns[i]);
            selection.append(" = ?");
            if (i != selectionColumns.length - 1) {
                selection.append(" AND ");
            }
        }
        return selection.toString();
    }
}
