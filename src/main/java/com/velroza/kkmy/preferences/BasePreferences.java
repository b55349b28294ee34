/*
 * Common parent for the preference files in this package. It passes the file name to
 * KkmyPreferences and adds nothing of its own.
 */
package com.velroza.kkmy.preferences;

import android.content.Context;

import com.velroza.kkmy.utils.KkmyPreferences;

/**
 * Base of the preference files in this package; the SharedPreferences access (preferenses, write,
 * getString/getBoolean/getInt/getLong) is the one KkmyPreferences already holds.
 */
public class BasePreferences extends KkmyPreferences {

    public BasePreferences(Context context, String name) {
        super(context, name);
    }
}
