/*
 * Stores first-level drug categories as id and name rows in drug_first_level_category, using the
 * database helpers of KkmyDBManager. Lists of CategoryResult are written with one insert per item
 * and read back by scanning the whole table. getContentValues and getCategoryResult use the same
 * column names on both sides. Deletion works either on the whole table or on a set of ids gathered
 * into one IN clause.
 */
package com.velroza.kkmy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velroza.kkmy.bean.FirstLevelCategoryBean;
import com.velroza.kkmy.bean.FirstLevelCategoryBean.CategoryResult;

import java.util.ArrayList;
import java.util.List;

public class FirstLevelCategoryManager extends KkmyDBManager {

    public FirstLevelCategoryManager(Context context) {
        super(context);
    }

    /**
     * Each item is inserted on its own and the results are ignored, so a row that
     * SQLiteDatabase.insert rejects is skipped silently while the rest still go in. Callers
     * wanting all-or-nothing can wrap this in beginTransaction, setTransactionSuccessful and
     * endTransaction.
     */
    public void insert(List<CategoryResult> categoryReuslts) {
        for (CategoryResult categoryReuslt : categoryReuslts) {
            insert("drug_first_level_category", null, getContentValues(categoryReuslt));
        }
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public void deleteAll() {
        delete("drug_first_level_category", null, null);
    }

    public void delete(List<CategoryResult> categoryReuslts) {
        if (categoryReuslts.isEmpty()) {
            return;
        }
        // Builds e.g. "DELETE FROM drug_first_level_category WHERE id IN(3,7);". The trailing
        // comma is removed afterwards.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append("drug_first_level_category");
        // Matches on the id column, where getContentValues writes the category id.
        sql.append(" WHERE ").append("id");
        sql.append(" IN(");
        for (CategoryResult categoryReuslt : categoryReuslts) {
            sql.append(categoryReuslt.getId()).append(",");
        }
        // An empty list returns early above, so this always removes the trailing comma.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(");");
        execSQL(sql.toString());
    }

    /**
     * Reads every row in table order. On an exception it prints it and returns the rows collected
     * so far, so the result is never null.
     */
    public ArrayList<CategoryResult> findAll() {
        ArrayList<CategoryResult> categoryReuslts = new ArrayList<FirstLevelCategoryBean.CategoryResult>();
        Cursor cursor = null;

        try {
            cursor = findAll("drug_first_level_category", null, null);

            while (cursor.moveToNext()) {
                CategoryResult categoryResult = getCategoryResult(cursor);
                categoryReuslts.add(categoryResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return categoryReuslts;
    }

    private ContentValues getContentValues(CategoryResult categoryReuslt) {
        ContentValues values = new ContentValues();
        values.put("id", categoryReuslt.getId());
        values.put("name", categoryReuslt.getName());
        return values;
    }

    /**
     * Column lookups by name must match the keys written in getContentValues.
     */
    private CategoryResult getCategoryResult(Cursor cursor) {
        CategoryResult categoryReuslt = new CategoryResult();
        categoryReuslt.setId(cursor.getInt(cursor.getColumnIndex("id")));
        categoryReuslt.setName(cursor.getString(cursor.getColumnIndex("name")));

        return categoryReuslt;
    }
}
