/*
 * Uses the KkmyPreferences.Heart_Perferences file under this package's naming and inherits all of
 * its reading and writing.
 */
package com.velroza.kkmy.preferences;

import android.content.Context;

import com.velroza.kkmy.utils.KkmyPreferences;

/**
 * The heartbeat online id, stored by HeartBeatService through KkmyPreferences.Heart_Perferences
 * in the same "heart_perferences" file.
 */
public class HeartPreference extends KkmyPreferences.Heart_Perferences {

    public HeartPreference(Context context) {
        super(context);
    }
}
