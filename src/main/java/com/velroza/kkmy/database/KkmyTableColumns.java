/*
 * Holds the primary-key column name shared by the app's tables.
 */
package com.velroza.kkmy.database;

import android.provider.BaseColumns;

/**
 * 基本表(包括_id字段)
 *
 */
public class KkmyTableColumns implements BaseColumns {

    public static final String _ID = "_id";   //主键

}
