/*
 * Stores second-level drug categories in drug_second_level_category, each row tagged with the id
 * of the first-level category it belongs to. insert writes a list under one parent id, and
 * findAllByFirstLevelId reads back only the rows for a given parent. Columns map to
 * SecondLevelCategoryBean through helper methods that use matching names.
 */
package com.velroza.kkmy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velroza.kkmy.bean.SecondLevelCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class SecondLevelCategoryManager extends KkmyDBManager {

    public SecondLevelCategoryManager(Context context) {
        super(context);
    }

    /**
     * id is the parent first-level id, written into every row's first_level_id column. Each item
     * is inserted on its own, and rejected rows are not reported.
     */
    public void insert(List<SecondLevelCategoryBean> secondLevelCategorys, int id) {
        for (SecondLevelCategoryBean secondLevelCategory : secondLevelCategorys) {
            insert("drug_second_level_category", null, getContentValue(secondLevelCategory, id));
        }
    }

    public List<SecondLevelCategoryBean> findAllByFirstLevelId(int id) {
        ArrayList<SecondLevelCategoryBean> secondLevelCategorys = new ArrayList<>();
        Cursor cursor = null;

        try {
            // The selection is built by appending the int id, e.g. 3 gives first_level_id=3. No
            // order is given, so rows come back in table order.
            cursor = findBySelection("drug_second_level_category", null, "first_level_id=" + id, null);

            while (cursor.moveToNext()) {
                SecondLevelCategoryBean secondLevelCategory = getSecondLevelCategory(cursor);
                secondLevelCategorys.add(secondLevelCategory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return secondLevelCategorys;
    }

    private ContentValues getContentValue(SecondLevelCategoryBean secondLevelCategory, int id) {
        ContentValues values = new ContentValues();
        values.put("id", secondLevelCategory.getId());
        values.put("code", secondLevelCategory.getCode());
        values.put("name", secondLevelCategory.getName());
        values.put("descrip", secondLevelCategory.getDescrip());

        // first_level_id is the only link to the parent and is not restored by
        // getSecondLevelCategory.
        values.put("first_level_id", id);

        return values;
    }

    private SecondLevelCategoryBean getSecondLevelCategory(Cursor cursor) {
        SecondLevelCategoryBean secondLevelCategory = new SecondLevelCategoryBean();

        secondLevelCategory.setId(cursor.getInt(cursor.getColumnIndex("id")));
        secondLevelCategory.setCode(cursor.getString(cursor.getColumnIndex("code")));
        secondLevelCategory.setName(cursor.getString(cursor.getColumnIndex("name")));
        secondLevelCategory.setDescrip(cursor.getString(cursor.getColumnIndex("descrip")));

        return secondLevelCategory;
    }
}
