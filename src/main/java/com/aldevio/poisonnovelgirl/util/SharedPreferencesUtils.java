/*
 * Stores and reads typed values in the private "share_data" preferences file. The Java type of the
 * value passed in picks the typed putter or getter, so a key must be read back with a default of
 * the type it was written with.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences kept in one file. The type of a value follows the type of the object given: String,
 * Integer, Boolean, Float or Long.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // The checks run in this order; a type outside Integer, Boolean, Float and Long, such as
        // Double, ends in the else branch and is kept as its toString() text.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // getParam right after this sees the new value.
        editor.apply();
    }

    /**
     * The stored value, of the same type as defaultObject, or defaultObject when nothing is
     * stored under the key.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getPreferences(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default must be a String or null, or the cast fails; with a null default a
        // missing key gives null.
        return sp.getString(key, (String) defaultObject);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
