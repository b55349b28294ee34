/*
 * Opens a per-phone SQLite database with two tables: one for drug names and symptoms, one for a
 * version string, both named through DrugsConfigTable. The Android helper calls onCreate when the
 * file is new and onUpgrade when DATABASE_VERSION rises; here onUpgrade wipes and rebuilds both
 * tables.
 */
package com.velroza.kkmy.drugAssociate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velroza.kkmy.ILog;
import com.velroza.kkmy.db.DatabaseHelper;
import com.velroza.kkmy.drugAssociate.DrugsConfigTable.DrugInfo;
import com.velroza.kkmy.drugAssociate.DrugsConfigTable.DrugInfoVersion;

public class DBHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;

	/**
	 * Package-private; the file name is kkmy_ plus the phone, so phone 123 opens kkmy_123 and each
	 * phone keeps separate data.
	 */
	DBHelper(Context context, String phone) {
		super(context, "kkmy_" + phone, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createInSQL = "CREATE TABLE " + DrugInfo.TABLE_NAME + " ("
				+ DrugInfo.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ DrugInfo.NAME + " TEXT," + DrugInfo.SYMPTOM + " TEXT);";
		db.execSQL(createInSQL);

		String createSomeTimeSQL = "CREATE TABLE "
				+ DrugInfoVersion.TABLE_NAME + " (" + DrugInfoVersion.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + DrugInfoVersion.VERSION
				+ " TEXT);";
		db.execSQL(createSomeTimeSQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ILog.LogI(DatabaseHelper.class, "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ".");
		// Dropping discards every stored drug and version, and onCreate then recreates both tables
		// empty.
		db.execSQL("DROP TABLE IF EXISTS " + DrugInfo.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DrugInfoVersion.TABLE_NAME);
		onCreate(db);
	}

}
